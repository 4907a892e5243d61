/*
 * Singleton implementation of SensorsApi that gates calls on an initialized flag and forwards them
 * to SensorsSdkWrapper. Before init, track calls are queued in cachedEvents, and most other calls
 * are logged and dropped; trackTimerStart returns an empty string. init starts the SDK, registers
 * static default properties and a supplier that returns superProperties, sets the flag under the
 * object lock, then replays the queue on a background thread. setSuperProperty and
 * mergeSuperProperties modify that same superProperties object, which the SDK receives through the
 * supplier by reference rather than as a copy.
 */
package app.sensors;

import android.content.Context;
import android.view.View;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import sdk.platform.AppContext;
import app.push.util.DeviceInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import static app.sensors.PropertyKeys.APP_DEVICE_ID;
import static app.sensors.PropertyKeys.BUILD;
import static app.sensors.PropertyKeys.PAGE_BUSINESS_TYPE;
import static app.sensors.PropertyKeys.PLATFORM_NAME;
import static app.sensors.PropertyKeys.PLATFORM_TYPE;
import static app.sensors.PropertyKeys.TITLE;

/**
 * 神策实现类
 *
 */
public class SensorsTracker implements SensorsApi {

    /**
     * The holder class is initialized by the JVM only on first access, which creates the single
     * SensorsTracker at that point.
     */
    public static class InstanceHolder {
        public static SensorsApi INSTANCE = new SensorsTracker();

        public static SensorsApi getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 是否已经初始化
     */
    public volatile boolean initialized = false;


    /**
     * 未初始化时，缓存列表
     */
    public List<TrackCacheEvent> cachedEvents = new CopyOnWriteArrayList<>();


    /**
     * Created with the tracker, but its SDK reference stays null until init calls initSdk.
     */
    public SensorsSdkWrapper sensors;

    /**
     * Mutable super-property object returned by getSuperProperties; it is handed to the SDK as the
     * dynamic-property source.
     */
    public JSONObject superProperties;

    private SensorsTracker() {
        this.sensors = new SensorsSdkWrapper();
        this.superProperties = new JSONObject();
    }

    /**
     * Each value is copied as its string form, overwriting same-named keys: merging {"n":1} stores
     * "1" under "n" in dest.
     */
    private JSONObject mergeJson(JSONObject dest, JSONObject src) throws JSONException {
        Iterator<String> iterator = src.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            dest.put(key, src.optString(key));
        }

        return dest;
    }

    public static SensorsApi getDefault() {
        return InstanceHolder.getInstance();
    }

    private JSONObject getSuperProperties() {
        return superProperties;
    }

    /**
     * A null argument creates a new object; otherwise the four platform keys are written into the
     * given object, overwriting any existing values.
     */
    public static JSONObject addDefaultProperties(JSONObject properties) {
        if (properties == null) {
            properties = new JSONObject();
        }
        try {
            properties.put(PLATFORM_TYPE, "Android");
            properties.put(PLATFORM_NAME, "示例应用");
            properties.put(APP_DEVICE_ID, DeviceInfo.getDeviceId());
            properties.put(BUILD, DeviceInfo.getBuild(AppContext.getContext()));
        } catch (JSONException e) {
            //ignore
        }
        return properties;
    }

    /**
     * Title and business type come from the view's Context class, usually the hosting Activity,
     * and are filled in only when absent so caller values win; properties must be non-null.
     */
    private void addPageProperties(View view, JSONObject properties) {
        if (!properties.has(TITLE)) {
            putSafely(properties, TITLE, PageInfoUtils.getPageName(view.getContext()));
        }

        if (!properties.has(PAGE_BUSINESS_TYPE)) {
            putSafely(properties, PAGE_BUSINESS_TYPE, PageInfoUtils.getBusinessType(view.getContext()));
        }
    }

    private void putSafely(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            //never
        }
    }

    @Override
    public void setSuperProperty(String key, Object value) {
        // Usable before init, since it only edits the local object; under org.json rules, a null
        // value removes the key.
        try {
            superProperties.put(key, value);
        } catch (JSONException e) {
            Logz.error(e);
        }
    }

    @Override
    public void mergeSuperProperties(JSONObject jsonObject) {
        try {
            mergeJson(superProperties, jsonObject);
        } catch (JSONException e) {
            Logz.error(e);
        }
    }

    @Override
    public void logout() {
        if (!isInitialized()) {
            Logz.info("Sensors has not been initialized yet");
            return;
        }
        sensors.logout();
    }

    @Override
    public void flush() {
        if (isInitialized()) {
            // Reaches through the wrapper to the SDK directly; before init this does nothing.
            sensors.sensorsApi.flush();
        }
    }

    @Override
    public void track(String eventName, JSONObject properties) {
        // The check is repeated under the lock that init holds while setting the flag, so an event
        // is either queued before the flag flips or sent directly afterwards.
        if (!isInitialized()) {
            synchronized (this) {
                if (!isInitialized()) {
                    Logz.info("Sensors has not been initialized yet");
                    // TrackCacheEvent rejects a null name or null properties, so only events with
                    // both can be queued.
                    cachedEvents.add(new TrackCacheEvent(eventName, properties));
                    return;
                }
            }
        }
        sensors.track(eventName, properties);
    }

    @Override
    public void trackViewClick(View view, JSONObject properties) {
        // Unlike track, click events are not queued when the tracker is uninitialized; a view
        // without a context is silently skipped.
        if (view == null || view.getContext() == null) {
            return;
        }

        if (!isInitialized()) {
            Logz.info("Sensors has not been initialized yet");
            return;
        }

        addPageProperties(view, properties);
        sensors.trackViewAppClick(view, properties);
    }

    @Override
    public void enableWebView(View webView) {
        if (!isInitialized()) {
            Logz.info("Sensors has not been initialized yet");
            return;
        }
        sensors.showUpWebView(webView);
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void trackImmediately(String eventName, JSONObject properties) {
        if (!isInitialized()) {
            Logz.info("Sensors has not been initialized yet");
            return;
        }
        sensors.trackAndFlush(eventName, properties);
    }

    @Override
    public void init(Context context, String baseUrl, boolean debug) {
        // 初始化SDK
        sensors.initSdk(context, baseUrl, debug);
        // 注册默认属性
        sensors.registerSuperProperties(addDefaultProperties(null));
        // 注册动态属性
        sensors.registerDynamicSuperProperties(this::getSuperProperties);
        //设置标志
        synchronized (this) {
            // Written inside the same lock that track uses, pairing with its second check.
            initialized = true;
        }

        // 发送缓存事件
        if (!cachedEvents.isEmpty()) {
            Logz.info("Sensors has cache events count is " + cachedEvents.size());
            // Replay runs off the calling thread; each queued event goes back through track, which
            // now sees the flag set and forwards directly, and the queue is cleared afterwards.
            ThreadExecutor.BACKGROUND.execute(() -> {
                for (TrackCacheEvent event : cachedEvents) {
                    track(event.eventName(), event.properties());
                }
                cachedEvents.clear();
            });
        }
    }

    @Override
    public void ignoreView(View webView) {
        if (!isInitialized()) {
            Logz.info("Sensors has not been initialized yet");
            return;
        }
        sensors.ignoreView(webView);
    }

    @Override
    public void setDynamicProperties(Map<String, String> properties) {
        // No init check: this only feeds the shared page-name map in PropertyKeys, which
        // PageInfoUtils.getPageName reads.
        PageInfoUtils.addExtraProperties(properties);
    }

    @Override
    public void login(String userId) {
        if (!isInitialized()) {
            Logz.info("Sensors has not been initialized yet");
            return;
        }
        sensors.login(userId);
    }

    @Override
    public void setViewProperties(View view, JSONObject properties) {
        if (view == null || view.getContext() == null) {
            return;
        }

        if (!isInitialized()) {
            Logz.info("Sensors has not been initialized yet");
            return;
        }

        // Same page-property defaults as clicks, applied before the properties are attached to the
        // view.
        addPageProperties(view, properties);
        sensors.setViewProperties(view, properties);
    }

    @Override
    public void trackTimerEnd(String eventName, JSONObject properties) {
        if (!isInitialized()) {
            // Uninitialized timer calls return silently, without the log line that other methods
            // write.
            return;
        }
        sensors.trackTimerEnd(eventName, properties);
    }

    @Override
    public String trackTimerStart(String event) {
        if (!isInitialized()) {
            // An empty string stands for "no timer started" when the SDK is not yet running.
            return "";
        }
        return sensors.trackTimerStart(event);
    }

    @Override
    public void trackViewScreen(String url, JSONObject properties) {
        if (!isInitialized()) {
            Logz.info("Sensors has not been initialized yet");
            return;
        }
        sensors.trackViewScreen(url, properties);
    }

    @Override
    public void trackViewScreen(Object target) {
        if (!isInitialized()) {
            Logz.info("Sensors has not been initialized yet");
            return;
        }
        sensors.trackViewScreen(target);
    }
}
