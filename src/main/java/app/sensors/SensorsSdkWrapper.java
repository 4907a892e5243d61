/*
 * Thin adapter over SensorsDataAPI that configures and starts the SDK, then forwards calls to it.
 * initSdk must run first, because every other method dereferences sensorsApi, which stays null
 * until then. SensorsTracker provides that ordering by checking its initialized flag before
 * calling most methods here. The track variants catch and log SDK exceptions, while the remaining
 * methods let them propagate.
 */
package app.sensors;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsAnalyticsAutoTrackEventType;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.push.util.DeviceInfo;

import org.json.JSONObject;

/**
 * 神策SDK实现类
 *
 */
public class SensorsSdkWrapper {
    public static final String TAG = "SensorsManager";
    /**
     * Set only by initSdk, from the SDK's shared instance.
     */
    public SensorsDataAPI sensorsApi;

    public void ignoreView(View webView) {
        sensorsApi.ignoreView(webView);
    }

    /**
     * Order matters: startWithConfigOptions must run before sharedInstance, and identify and
     * install tracking follow once the instance exists.
     */
    public void initSdk(Context context, String baseUrl, boolean debug) {
        SAConfigOptions mSAConfigOptions = new SAConfigOptions(baseUrl);
        // Auto-tracking covers app click, start, end and view-screen events, combined in
        // getAutoTrackEventType.
        mSAConfigOptions.setAutoTrackEventType(getAutoTrackEventType());
        mSAConfigOptions.enableLog(debug);
        mSAConfigOptions.enableTrackAppCrash();
        mSAConfigOptions.enableVisualizedAutoTrack(true);
        mSAConfigOptions.enableVisualizedAutoTrackConfirmDialog(false);
        mSAConfigOptions.enableHeatMap(true);
        if (debug) {
            // In debug builds cached events are flushed every 5000 ms so data shows up sooner.
            mSAConfigOptions.setFlushInterval(5000);
        }
        SensorsDataAPI.startWithConfigOptions(context, mSAConfigOptions);
        sensorsApi = SensorsDataAPI.sharedInstance(context);
        // The anonymous identity is the device id, the same value SensorsTracker sends as
        // app_device_id.
        sensorsApi.identify(DeviceInfo.getDeviceId());
        sensorsApi.trackFragmentAppViewScreen();

        // Runs on every initSdk call, with exceptions logged inside trackInstallation.
        trackInstallation();
    }

    public void login(String userId) {
        sensorsApi.login(userId);
    }

    public void logout() {
        sensorsApi.logout();
    }

    public void trackViewAppClick(View view, JSONObject properties) {
        sensorsApi.trackViewAppClick(view, properties);
    }

    public void registerDynamicSuperProperties(JsonSupplier supplier) {
        // The method reference adapts JsonSupplier to the SDK's callback type, so the SDK can pull
        // a current JSONObject instead of a snapshot.
        sensorsApi.registerDynamicSuperProperties(supplier::get);
    }

    public void registerSuperProperties(JSONObject properties) {
        sensorsApi.registerSuperProperties(properties);
    }

    public void setViewProperties(View view, JSONObject properties) {
        sensorsApi.setViewProperties(view, properties);
    }

    /**
     * The platform WebView and the Tencent X5 WebView take separate SDK calls; a view of any other
     * type is ignored.
     */
    public void showUpWebView(View webView) {
        if (webView instanceof WebView) {
            sensorsApi.showUpWebView((WebView) webView, true, true);
        } else if (webView instanceof com.tencent.smtt.sdk.WebView) {
            sensorsApi.showUpX5WebView((com.tencent.smtt.sdk.WebView) webView, true);
        }
    }

    public void track(String trackName, JSONObject properties) {
        try {
            sensorsApi.track(trackName, properties);
        } catch (Exception e) {
            Logz.tag(TAG).error("track trackName=" + trackName + ", error->" + e.getMessage());
        }
    }

    /**
     * Same as track, but followed by an immediate flush of the SDK's queue.
     */
    public void trackAndFlush(String trackName, JSONObject properties) {
        try {
            sensorsApi.track(trackName, properties);
            sensorsApi.flush();
        } catch (Exception e) {
            Logz.tag(TAG).error("track trackName=" + trackName + ", error->" + e.getMessage());
        }
    }

    /**
     * 安装归因
     */
    public void trackInstallation() {
        try {
            sensorsApi.trackInstallation("AppInstall", null);
        } catch (Exception e) {
            Logz.error(e);
        }
    }

    public void trackTimerEnd(String eventName, JSONObject properties) {
        sensorsApi.trackTimerEnd(eventName, properties);
    }

    public String trackTimerStart(String event) {
        return sensorsApi.trackTimerStart(event);
    }

    public void trackViewScreen(Object target) {
        if (target == null) return;
        // Both the framework and androidx Fragment types go to the Object overload, Activities are
        // cast to their own overload, and any other target is ignored.
        if (target instanceof Fragment || target instanceof androidx.fragment.app.Fragment) {
            sensorsApi.trackViewScreen(target);
        } else if (target instanceof Activity) {
            sensorsApi.trackViewScreen((Activity) target);
        }
    }

    public void trackViewScreen(String url, JSONObject properties) {
        sensorsApi.trackViewScreen(url, properties);
    }


    /**
     * 获取自动采集的事件类型
     */
    private int getAutoTrackEventType() {
        // Flags are combined with bitwise OR into a single mask for SAConfigOptions.
        return SensorsAnalyticsAutoTrackEventType.APP_CLICK | SensorsAnalyticsAutoTrackEventType.APP_START | SensorsAnalyticsAutoTrackEventType.APP_END | SensorsAnalyticsAutoTrackEventType.APP_VIEW_SCREEN;
    }
}
