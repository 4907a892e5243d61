package app.sensors;

import android.content.Context;
import android.view.View;

import java.util.Map;

import org.json.JSONObject;

/**
 * 神策API接口
 *
 */
public interface SensorsApi {
    /**
     * 设置公共属性
     */
    void setSuperProperty(String key, Object value);

    /**
     * 设置一组公共属性
     */
    void mergeSuperProperties(JSONObject jsonObject);

    /**
     * 退出登录
     */
    void logout();

    /**
     * 立即上报缓存的事件
     */
    void flush();

    /**
     * 上报事件
     */
    void track(String eventName, JSONObject properties);

    /**
     * 点击事件
     */
    void trackViewClick(View view, JSONObject properties);

    /**
     * 支持混合模式支持神策JS Bridge的WebView
     */
    void enableWebView(View webView);

    /**
     * 返回是否初始化
     */
    boolean isInitialized();

    /**
     * 立刻输出数据
     */
    void trackImmediately(String eventName, JSONObject properties);

    /**
     * 初始化SDK
     */
    void init(Context context, String baseUrl, boolean debug);

    /**
     * 忽略指定的View
     */
    void ignoreView(View webView);

    /**
     * 设置动态属性
     */
    void setDynamicProperties(Map<String, String> properties);

    /**
     * 登录
     */
    void login(String userId);

    /**
     * 设置View属性
     */
    void setViewProperties(View view, JSONObject properties);

    /**
     * 区间停止事件
     */
    void trackTimerEnd(String eventName, JSONObject properties);

    /**
     * 区间开始事件
     */
    String trackTimerStart(String event);

    /**
     * 自定义路径
     */
    void trackViewScreen(String url, JSONObject properties);

    /**
     * 自动采集
     */
    void trackViewScreen(Object target);
}
