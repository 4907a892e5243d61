/*
 * Central list of the event and property key strings used in analytics payloads, plus a shared map
 * of extra page names. PageInfoUtils writes that map through addExtraProperties, and getPageName
 * reads it with the page class's simple name as key. SensorsTracker.setDynamicProperties feeds the
 * map, and TITLE and PAGE_BUSINESS_TYPE are the keys written by PageUtils.buildPageProperties and
 * SensorsTracker.addPageProperties.
 */
package app.sensors;

import java.util.HashMap;
import java.util.Map;

/**
 * 属性定义key
 */
public class PropertyKeys {
    /**
     * 点击事件
     */
    public static final String APP_CLICK = "$AppClick";
    /**
     * 页面事件
     */
    public static final String APP_VIEW_SCREEN = "$AppViewScreen";

    /**
     * 触发方式-点击
     */
    public static final String SOURCE = "source";
    /**
     * 展示类型
     */
    public static final String VIEW_SOURCE = "view_source";
    /**
     * 页面所处的业务类型
     */
    public static final String PAGE_BUSINESS_TYPE = "page_business_type";
    /**
     * 页面所处的业务id
     */
    public static final String PAGE_BUSINESS_ID = "page_business_id";
    /**
     * 页面所处的状态
     */
    public static final String PAGE_STATUS = "page_status";

    /**
     * These four keys are filled by SensorsTracker.addDefaultProperties and registered with the
     * SDK as default properties on every event.
     */
    public static final String PLATFORM_TYPE = "platform_type";
    public static final String PLATFORM_NAME = "platform_name";
    public static final String APP_DEVICE_ID = "app_device_id";
    public static final String BUILD = "build";

    /**
     * 音频类型
     */
    public static final String VOICE_TYPE = "voice_type";

    /**
     * 音频详细类型
     */
    public static final String VOICE_LABEL = "voice_label";

    /**
     * 通用直播类型
     */
    public static final String LIVE_TYPE = "live_type";

    /**
     * 通用直播详细类型
     */
    public static final String LIVE_LABEL = "live_label";

    /**
     * 数据是否是实时拉取
     */
    public static final String FROM_SERVER = "fromServer";

    /**
     * 状态
     */
    public static final String STATUS = "status";

    /**
     * 元素所处的业务类型
     */
    public static final String ELEMENT_BUSINESS_TYPE = "element_business_type";

    /**
     * 元素所处的业务id
     */
    public static final String ELEMENT_BUSINESS_ID = "element_business_id";

    /**
     * app技术信息tech信息
     */
    public static final String APP_TECH = "app_tech";

    /**
     * 发声场景
     */
    public static final String AT_SCENE = "at_scene";

    /**
     * 发声结果code
     */
    public static final String AT_CODE = "at_code";

    /**
     * 发声结果content
     */
    public static final String AT_CONTENT = "at_content";

    /**
     * 发声结果额外信息
     */
    public static final String AT_EXTRA = "at_extra";
    /**
     * 区间展示
     */
    public static final String VIEW_SCREEN = "ViewScreen";

    // misc start
    /**
     * 期望被替换为Title，添加{@link PageInfo}即可
     */
    public static final String TITLE = "$title";
    /**
     * The "$"-prefixed constants follow the same naming as APP_CLICK, APP_VIEW_SCREEN and TITLE
     * above.
     */
    public static final String URL = "$url";
    public static final String ELEMENT_CONTENT = "$element_content";
    /**
     * 广告启动
     */
    public static final String AD_APP_START = "AdAppStart";
    /**
     * RED 启动
     */
    public static final String APP_RED_START = "AppRedStart";
    // misc end

    /**
     * 素材
     */
    public static final String MATERIAL = "material";

    /**
     * 动态
     */
    public static final String DYNAMIC = "dynamic";

    /**
     * 主播
     */
    public static final String ANCHOR = "anchor";

    /**
     * 多人模式
     */
    public static final String MULTIPLE = "multiple";

    /**
     * Process-wide mutable map from class simple name to page name; entries are only added or
     * overwritten, never removed here.
     */
    public static final Map<String, String> EXTRA_PROPERTIES = new HashMap<>();

    /**
     * Null or empty input is ignored; for keys already present, the new value replaces the old
     * one.
     */
    public static void addExtraProperties(Map<String, String> properties) {
        if (properties == null || properties.isEmpty()) {
            return;
        }
        EXTRA_PROPERTIES.putAll(properties);
    }

    /**
     * Returns null for an unknown key, which PageInfoUtils.isEmpty treats the same as an empty
     * name.
     */
    public static String getExtraProperty(String key) {
        return EXTRA_PROPERTIES.get(key);
    }

    /**
     * These plain category strings sit beside MATERIAL, DYNAMIC, ANCHOR and MULTIPLE as value
     * strings rather than property keys.
     */
    public static final String BILL = "bill";

    public static final String TOPIC = "topic";

    public static final String LIVE = "live";

    public static final String VOICE = "voice";
}
