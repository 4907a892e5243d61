/*
 * Persists small pieces of app state (flags, timestamps, cached strings and counters) as key/value
 * pairs in the preferences store that PreferenceProvider returns for the application context in
 * private mode. Each public string constant below is a key. Each getter reads its key with a fixed
 * default, and each setter writes through a fresh editor, some with commit() (synchronous write to
 * disk) and others with apply() (asynchronous). Three checks subtract a stored millisecond time
 * from System.currentTimeMillis() and compare the result with an interval constant. Some keys get
 * a caller string or the logged-in user id appended, so each suffix has its own entry, and the
 * class itself holds no state.
 */
package app.util;

import common.util.StringUtils;

import sdk.platform.AppContext;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.platform.AppContext;
import app.common.AppExecutors;
import util.log.Logger2;
import common.util.StringUtils;
import app.prefs.PreferenceProvider;
import app.platform.proxy.CarrierProxyData;
import app.session.store.LoginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Some common function for application.
 */
public class AppPrefs {

    /**
     * Only a prefix: isShareGuideTips and setShareGuideTips append a caller-supplied string, so
     * each distinct suffix is a separate stored flag.
     */
    public static final String SHARE_GUIDE_TIPS = "share_guide_tips";
    public static final String POST_WEBVIEW_USERAGENT = "post_webview_useragent";
    public static final String QUICK_LOGIN_CM_PHONE = "quick_login_cm_phone";

    // 一键登录:电信认证号码/时间/引导页码/网关鉴权code
    public static final String QUICK_LOGIN_CT_PHONE = "quick_login_ct_phone";
    public static final String QUICK_LOGIN_CT_ACCESSCODE_TIME = "quick_login_ct_accesscode_time";
    public static final String QUICK_LOGIN_CT_ACCESSCODE = "quick_login_ct_accesscode";
    public static final String QUICK_LOGIN_CT_GWAUTH = "quick_login_ct_gwauth";

    public static final String ONLINE_SERVICE_KNOWLEDGE = "online_service_knowledge";

    // 在线客服是否有新消息，新图片，新拍照
    public static final String ONLINE_SERVICE_NEW_MESSAGE = "online_service_new_message";
    public static final String ONLINE_SERVICE_NEW_PICTURE = "online_service_new_picture";
    public static final String ONLINE_SERVICE_NEW_CAMERA = "online_service_new_camera";
    public static final String ONLINE_SERVICE_EVALUATE_IDS = "online_service_evaluate_ids";
    public static final String KEY_XIAOMI_SHOW_NOTIFICATION = "key_xiaomi_show_notification";

    // 粉丝更新：移动提示是否已点击
    public static final String KEY_CLICK_FOLLOW_UPDATE_MOVE_TIP = "key_click_follow_update_move_tip";
    // 粉丝更新：是否有更新
    public static final String KEY_FOLLOW_UPDATE_HAS_UPDATE = "key_follow_update_has_update";
    public static final String KEY_FLOWER_UPDATE_FINISH_RENDER = "key_flower_update_finish_render";
    public static final String KEY_FLOWER_ENTER_STATUS = "key_flower_enter_status";
    public static final String KEY_FLOWER_ENTER_ICON_URL = "key_flower_enter_icon_url";
    public static final String KEY_FLOWER_GUARD_GUIDE = "key_flower_guard_guide";
    public static final String KEY_MINE_PAGE_FVIP_CONFIG = "key_mine_page_fvip_config";

    public static final String KEY_ADO_MODEL_STATE = "key_ado_model_state";

    public static final String RECHARGE_ACTIVITY_INVOICE_ABTEST = "recharge_activity_invoice_abtest";

    public static final String LIVE_FIRST_LOAD_HOME = "live_first_load_home";
    public static final String LIVE_FIRST_LOAD_CHANNEL = "live_first_load_channel";

    /**
     * Stored as an int by setReqAdTimestamp and read by getReqAdTimestamp; kept separate from the
     * long millisecond time under REQ_AD_TIMES.
     */
    public static final String REQ_AD_TIMESTAMP = "req_ad_timestamp";
    /**
     * Holds the millisecond time of the last ad request, written by setReqAdTimes and compared in
     * isReqAdDue against REQ_AD_INTERVAL_MS.
     */
    public static final String REQ_AD_TIMES = "req_ad_times";
    public static final String SHOW_PLAYER_ERR_MSG = "show_player_err_msg";
    /**
     * One minute: 1 * 60 * 1000 = 60,000 ms.
     */
    public static final long REQ_AD_INTERVAL_MS = 1 * 60 * 1000;

    public static final String SHOW_NETWORK_ALERT_MSG = "show_network_alert_msg";
    public static final String SHOW_AD_TIME = "show_ad_time";
    public static final String NEED_SHOW_NETWORK_ALERT = "need_show_network_alert";
    /**
     * Six minutes, 6 * 60 * 1000 = 360,000 ms; the window used by isShowAdTimeExpired.
     */
    public static final long AD_TIME_INTERVAL_MS = 6 * 60 * 1000;

    public static final String LAST_NET_STATE = "last_net_state";

    public static final String SHOW_SPLASH_TIME = "show_splash_time";
    /**
     * Holds a JSON string that getCarrierProxyAddresses parses; when the key is absent a built-in
     * JSON default is parsed instead.
     */
    public static final String CARRIER_PROXY_ADDRESS = "carrier_proxy_address";

    /**
     * Twenty minutes, 1,200,000 ms; the minimum gap isShowSplashExpired requires since
     * markSplashShown.
     */
    public static final long SPLASH_INTERVAL_MS = 20 * 60 * 1000;
    public static final String SHARE_POP_WINDOW_NEED_SHOW = "share_pop_window_need_show";

    public static final String LAST_CHECK_VERSION_TIME = "last_check_version_time";
    public static final String CHECK_VERSION_TIMES = "check_version_times";
    public static final String NEWEST_VERSION = "newest_version";
    public static final String CURRENT_VERSION = "current_version";
    public static final String COMMON_SHARED_PREFERENCES = "common_shared_preferences";
    public static final String IS_UPDATE_VERSION = "is_update_version";

    // 显示打开通知提示弹窗
    public static final String NOTIFICATION_DIALOG = "notification_dialog";

    public static final String NOTIFICATION_TIPS = "notification_tips";
    public static final String EVENT_PUSH_REMINDER_EXPOSURE = "event_push_reminder_exposure";

    /**
     * 直播音效
     */
    public static final String LIVE_SOUND_EFFECTS = "live_sound_effects";

    public static final String DEVICE_GENDER = "device_gender";

    /**
     * Only a prefix: the UFBC accessors append the current user id, so each account keeps its own
     * value.
     */
    public static final String UFBC_TIMESTAMP = "ufbc_timestamp";

    /**
     * Unlike the UFBC keys, the LOGIN_AC keys carry no user suffix, so one value is shared by
     * every account in this store.
     */
    public static final String LOGIN_AC_TIMESTAMP = "login_ac_timestamp";

    public static final String BIND_PHONE_FLAG = "bind_phone_flag";

    public static final String OVERSEA_USER_FLAG = "oversea_user_flag";

    public static final String LOGIN_AC_FLAG = "login_ac_flag";
    public static final String LOGIN_AC_EXTEND = "login_ac_extend";

    public static final String UFBC_EXTEND = "ufbc_extend";

    // 用户协议与隐私政策的链接
    public static final String AGREEMENT_DIALOG_URL = "agreement_dialog_url";

    public static final String FVIP_GUIDE_TIPS = "fvip_guide_tips";


    /**
     * @return 距上次记录的广告时间是否已超过间隔
     */
    public static boolean isShowAdTimeExpired() {
        // Default 0 makes an unset time read as the epoch, so the check below returns true until
        // setShowAdTime has recorded a time.
        long lastTime = getPreferences().getLong(SHOW_AD_TIME, 0);
        Logger2.logDebug("bqta   进入后台时间：" + lastTime);
        // Expired once at least AD_TIME_INTERVAL_MS has passed. With a stored 1,000,000 and a
        // current 1,300,000, the difference of 300,000 is below 360,000, so the result is false. A
        // current 1,360,000 gives exactly 360,000, so the result is true.
        return System.currentTimeMillis() - lastTime >= AD_TIME_INTERVAL_MS;
    }

    /**
     * 0 when the flag has never been written; setOverseaUserFlag stores it with commit().
     */
    public static long getOverseaUserFlag() {
        return getPreferences().getLong(OVERSEA_USER_FLAG, 0L);
    }

    public static boolean isUpdateVersion() {
        // getPreferencesByName(Context, int) makes the same PreferenceProvider call as
        // getPreferences(), so this key lives in the same store as the others.
        return getPreferencesByName(AppContext.getContext(), Context.MODE_PRIVATE).getBoolean(IS_UPDATE_VERSION, false);
    }

    public static void setUpdateVersion(boolean updateVersion) {
        // commit() writes to disk before returning; its success result is ignored.
        getPreferencesByName(AppContext.getContext(), Context.MODE_PRIVATE).edit().putBoolean(IS_UPDATE_VERSION, updateVersion).commit();
    }

    public static int getDeviceGender() {
        // -1 is returned when no gender has been stored.
        return getPreferencesByName(AppContext.getContext(), Context.MODE_PRIVATE).getInt(DEVICE_GENDER, -1);
    }

    public static void setDeviceGender(int deviceGender) {
        getPreferencesByName(AppContext.getContext(), Context.MODE_PRIVATE).edit().putInt(DEVICE_GENDER, deviceGender).apply();
    }

    public static long getBindPhoneFlag() {
        // -1 is the value read for a flag that was never written.
        return getPreferences().getLong(BIND_PHONE_FLAG, -1L);
    }

    public static String getShowPlayerErrMsg() {
        // null when nothing is stored or after clearShowPlayerErrMsg removed the key.
        return getPreferences().getString(SHOW_PLAYER_ERR_MSG, null);
    }

    public static void setShowPlayerErrMsg(String showPlayerErrMsg) {
        getPreferences().edit().putString(SHOW_PLAYER_ERR_MSG, showPlayerErrMsg).apply();
    }

    /**
     * Removes the entry so getShowPlayerErrMsg reads its null default again.
     */
    public static void clearShowPlayerErrMsg() {
        getPreferences().edit().remove(SHOW_PLAYER_ERR_MSG).apply();
    }

    public static void setBindPhoneFlag(long flag) {
        getPrefsEditor().putLong(BIND_PHONE_FLAG, flag).commit();
    }

    public static boolean isShareGuideTips(String str) {
        // The key is SHARE_GUIDE_TIPS plus str, so str "home" reads "share_guide_tipshome", and a
        // null str becomes the text "null" through string concatenation. Any suffix never written
        // reads as true.
        return getPreferences().getBoolean(SHARE_GUIDE_TIPS + str, true);
    }

    public static void setShareGuideTips(boolean isShow, String str) {
        getPrefsEditor().putBoolean(SHARE_GUIDE_TIPS + str, isShow).commit();
    }

    public static boolean isPostWebviewUseragent() {
        // Defaults to true, so the flag is on until setPostWebviewUseragent(false) is stored.
        return getPreferences().getBoolean(POST_WEBVIEW_USERAGENT, true);
    }

    public static void setPostWebviewUseragent(boolean isPost) {
        getPrefsEditor().putBoolean(POST_WEBVIEW_USERAGENT, isPost).commit();
    }

    public static String getQuickLoginCmPhone() {
        return getPreferences().getString(QUICK_LOGIN_CM_PHONE, null);
    }

    public static void setQuickLoginCmPhone(String phone) {
        getPreferences().edit().putString(QUICK_LOGIN_CM_PHONE, phone).apply();
    }

    public static String getQuickLoginCtPhone() {
        return getPreferences().getString(QUICK_LOGIN_CT_PHONE, null);
    }

    public static void setQuickLoginCtPhone(String phone) {
        getPreferences().edit().putString(QUICK_LOGIN_CT_PHONE, phone).apply();
    }

    public static String getQuickLoginCtAccesscode() {
        return getPreferences().getString(QUICK_LOGIN_CT_ACCESSCODE, null);
    }

    public static void setQuickLoginCtAccesscode(String code) {
        getPreferences().edit().putString(QUICK_LOGIN_CT_ACCESSCODE, code).apply();
    }

    /**
     * Returns a boxed Long built from the primitive result, so it is never null; 0 when unset.
     */
    public static Long getQuickLoginCtAccesscodeTime() {
        return getPreferences().getLong(QUICK_LOGIN_CT_ACCESSCODE_TIME, 0L);
    }

    public static void setQuickLoginCtAccesscodeTime(long time) {
        getPreferences().edit().putLong(QUICK_LOGIN_CT_ACCESSCODE_TIME, time).apply();
    }

    public static String getQuickLoginCtGwauth() {
        return getPreferences().getString(QUICK_LOGIN_CT_GWAUTH, null);
    }

    public static void setQuickLoginCtGwauth(String code) {
        getPreferences().edit().putString(QUICK_LOGIN_CT_GWAUTH, code).apply();
    }

    public static String getOnlineServiceKnowledge() {
        return getPreferences().getString(ONLINE_SERVICE_KNOWLEDGE, null);
    }

    public static void setOnlineServiceKnowledge(String knowledge) {
        getPreferences().edit().putString(ONLINE_SERVICE_KNOWLEDGE, knowledge).apply();
    }

    public static String getOnlineServiceEvaluateIds() {
        return getPreferences().getString(ONLINE_SERVICE_EVALUATE_IDS, null);
    }

    public static void setOnlineServiceEvaluateIds(String evaluateIds) {
        getPreferences().edit().putString(ONLINE_SERVICE_EVALUATE_IDS, evaluateIds).apply();
    }

    public static boolean isOnlineServiceNewMessage() {
        return getPreferences().getBoolean(ONLINE_SERVICE_NEW_MESSAGE, false);
    }

    public static void setOnlineServiceNewMessage(boolean isNew) {
        getPreferences().edit().putBoolean(ONLINE_SERVICE_NEW_MESSAGE, isNew).apply();
    }

    public static boolean isOnlineServiceNewPicture() {
        // The new-picture and new-camera flags default to true, while the new-message flag above
        // defaults to false.
        return getPreferences().getBoolean(ONLINE_SERVICE_NEW_PICTURE, true);
    }

    public static void setOnlineServiceNewPicture(boolean isNew) {
        getPreferences().edit().putBoolean(ONLINE_SERVICE_NEW_PICTURE, isNew).apply();
    }

    public static boolean isOnlineServiceNewCamera() {
        return getPreferences().getBoolean(ONLINE_SERVICE_NEW_CAMERA, true);
    }

    public static void setOnlineServiceNewCamera(boolean isNew) {
        getPreferences().edit().putBoolean(ONLINE_SERVICE_NEW_CAMERA, isNew).apply();
    }

    public static boolean isXiaomiShowNotification() {
        return getPreferences().getBoolean(KEY_XIAOMI_SHOW_NOTIFICATION, true);
    }

    public static void setXiaomiShowNotification(
            boolean xiaomiShowNotification) {
        getPreferences().edit().putBoolean(KEY_XIAOMI_SHOW_NOTIFICATION, xiaomiShowNotification).apply();
    }

    public static boolean isNotificationTips() {
        return getPreferences().getBoolean(NOTIFICATION_TIPS, true);
    }

    public static void setNotificationTips(boolean notificationTips) {
        getPreferences().edit().putBoolean(NOTIFICATION_TIPS, notificationTips).apply();
    }

    public static boolean isEventPushReminderExposure() {
        // false until markEventPushReminderExposure runs; no method in this class writes false
        // back.
        return getPreferences().getBoolean(EVENT_PUSH_REMINDER_EXPOSURE, false);
    }

    public static void markEventPushReminderExposure() {
        getPreferences().edit().putBoolean(EVENT_PUSH_REMINDER_EXPOSURE, true).apply();
    }

    public static long getLastCheckVersionTime() {
        return getPreferences().getLong(LAST_CHECK_VERSION_TIME, 0L);
    }

    public static void setLastCheckVersionTime(long time) {
        // The version-check setters below all use commit(), so each value is on disk when the
        // setter returns.
        getPreferences().edit().putLong(LAST_CHECK_VERSION_TIME, time).commit();
    }

    public static int getCheckVersionTimes() {
        return getPreferences().getInt(CHECK_VERSION_TIMES, 0);
    }

    public static void setCheckVersionTimes(int times) {
        getPreferences().edit().putInt(CHECK_VERSION_TIMES, times).commit();
    }

    public static String getNewestVersion() {
        // Empty string, not null, when no newest version is stored.
        return getPreferences().getString(NEWEST_VERSION, "");
    }

    public static void setNewestVersion(String newestVersion) {
        getPreferences().edit().putString(NEWEST_VERSION, newestVersion).commit();
    }

    public static int getCurrentVersion() {
        return getPreferences().getInt(CURRENT_VERSION, 0);
    }

    public static void setCurrentVersion(int currentVersion) {
        getPreferences().edit().putInt(CURRENT_VERSION, currentVersion).commit();
    }

    public static boolean isNotificationDialog() {
        return getPreferences().getBoolean(NOTIFICATION_DIALOG, true);
    }

    public static void setNotificationDialog(boolean notificationDialog) {
        getPreferences().edit().putBoolean(NOTIFICATION_DIALOG, notificationDialog).apply();
    }

    public static boolean isKeyClickFollowUpdateMoveTip() {
        return getPreferences().getBoolean(KEY_CLICK_FOLLOW_UPDATE_MOVE_TIP, false);
    }

    public static void setKeyClickFollowUpdateMoveTip(boolean isShowMoveTip) {
        getPrefsEditor().putBoolean(KEY_CLICK_FOLLOW_UPDATE_MOVE_TIP, isShowMoveTip).commit();
    }

    /**
     * 粉丝更新:有无更新
     */
    public static boolean isKeyFollowUpdateHasUpdate() {
        return getPreferences().getBoolean(KEY_FOLLOW_UPDATE_HAS_UPDATE, false);
    }

    public static void setFollowUpdateHasUpdate(boolean hasUpdate) {
        getPrefsEditor().putBoolean(KEY_FOLLOW_UPDATE_HAS_UPDATE, hasUpdate).commit();
    }

    public static boolean isKeyFlowerUpdateFinishRender() {
        return getPreferences().getBoolean(KEY_FLOWER_UPDATE_FINISH_RENDER, false);
    }

    public static void setKeyFlowerUpdateFinishRender(boolean isFinishRender) {
        getPrefsEditor().putBoolean(KEY_FLOWER_UPDATE_FINISH_RENDER, isFinishRender).commit();
    }

    public static int getKeyFlowerEnterStatus() {
        // -1 when no status was stored.
        return getPreferences().getInt(KEY_FLOWER_ENTER_STATUS, -1);
    }

    public static void setKeyFlowerEnterStatus(int enterStatus) {
        getPrefsEditor().putInt(KEY_FLOWER_ENTER_STATUS, enterStatus).commit();
    }

    public static String getKeyFlowerEnterIconUrl() {
        // Empty string when no icon URL is stored.
        return getPreferences().getString(KEY_FLOWER_ENTER_ICON_URL, "");
    }

    public static void setKeyFlowerEnterIconUrl(String iconUrl) {
        getPrefsEditor().putString(KEY_FLOWER_ENTER_ICON_URL, iconUrl).commit();
    }

    public static boolean isKeyFlowerGuardGuide() {
        // Defaults to true, so the guide flag reads as set until setFlowerGuardGuide stores false.
        return getPreferences().getBoolean(KEY_FLOWER_GUARD_GUIDE, true);
    }

    public static void setFlowerGuardGuide(boolean isShowGuide) {
        getPrefsEditor().putBoolean(KEY_FLOWER_GUARD_GUIDE, isShowGuide).commit();
    }

    // --------------------------在线听live键值设置-----------------------------
    public static String getLiveSoundEffects() {
        // Goes through the generic getPrefString, so an unset value comes back as an empty string
        // rather than null.
        return getPrefString(LIVE_SOUND_EFFECTS);
    }

    public static void setLiveSoundEffects(String effects) {
        // setPrefString writes with apply(), unlike most setters in this block, which use
        // commit().
        setPrefString(LIVE_SOUND_EFFECTS, effects);
    }

    public static boolean isKeyAdoModelState() {
        return getPreferences().getBoolean(KEY_ADO_MODEL_STATE, true);
    }

    public static void setKeyAdoModelState(boolean isDefaultAdoModelState) {
        getPrefsEditor().putBoolean(KEY_ADO_MODEL_STATE, isDefaultAdoModelState).commit();
    }

    /**
     * 开屏广告
     */
    public static void markSplashShown() {
        // Stamps the current wall-clock time; isShowSplashExpired measures from this value.
        getPreferences().edit().putLong(SHOW_SPLASH_TIME, System.currentTimeMillis()).apply();
    }

    public static boolean isShowSplashExpired() {
        long lastTime = getPreferences().getLong(SHOW_SPLASH_TIME, 0);
        // With no stamp, the stored 0 makes the difference huge and the result true. Stamped at
        // 5,000,000 with a current 6,000,000, the difference of 1,000,000 is below 1,200,000, so
        // the result stays false for another 200,000 ms.
        return System.currentTimeMillis() - lastTime >= SPLASH_INTERVAL_MS;
    }

    public static List<String> getCarrierProxyAddresses() {
        // At most one address is added below, so the list has zero or one element.
        List<String> addresses = new ArrayList<>();
        try {

            // The JSON default is parsed only when the key is absent; a stored empty string skips
            // parsing and yields an empty list.
            String carrierProxyAddress =
                    getPreferences().getString(CARRIER_PROXY_ADDRESS,
                            "{\n" +
                            "    \"formalDoMainUrl\": \"proxy.carrier.example\",\n" +
                            "    \"trialDoMainUrl\": \"proxy.carrier.example\",\n" +
                            "    \"ReturnCode\": \"000000\"\n" +
                            "}");
            if (!StringUtils.isEmpty(carrierProxyAddress)) {
                CarrierProxyData addressData = new CarrierProxyData();
                addressData.parse(carrierProxyAddress);
                // AppExecutors.isTrial chooses between the trial domain and the formal domain of
                // the same parsed record.
                addresses.add(AppExecutors.isTrial ? addressData.trialDomainUrl : addressData.formalDomainUrl);
            }
        } catch (Exception e) {
            // A failure while reading or parsing is logged and swallowed, so callers get an empty
            // list rather than an exception.
            Logger2.logError(e);
        }
        return addresses;
    }

    public static void setCarrierProxyAddress(String carrierProxyAddress) {
        // Stored as raw text; it is only parsed later, by getCarrierProxyAddresses.
        getPreferences().edit().putString(CARRIER_PROXY_ADDRESS, carrierProxyAddress).apply();
    }

    public static boolean getNeedShowNetworkAlert(boolean defaultValue) {
        // The caller chooses the default, so an unset key can read either way.
        return getPreferences().getBoolean(NEED_SHOW_NETWORK_ALERT, defaultValue);
    }

    public static void setNeedShowNetworkAlert(boolean needShow) {
        getPreferences().edit().putBoolean(NEED_SHOW_NETWORK_ALERT, needShow).apply();
    }

    public static int getLastNetState() {
        // 0 when no network state has been recorded.
        return getPreferences().getInt(LAST_NET_STATE, 0);
    }

    public static void setLastNetState(int lastState) {
        getPreferences().edit().putInt(LAST_NET_STATE, lastState).apply();
    }

    public static boolean isShowNetworkAlertMsg() {
        return getPreferences().getBoolean(SHOW_NETWORK_ALERT_MSG, false);
    }

    public static void setShowNetworkAlertMsg(boolean showAlertMsg) {
        getPreferences().edit().putBoolean(SHOW_NETWORK_ALERT_MSG, showAlertMsg).apply();
    }

    public static void clearShowNetworkAlertMsg() {
        // Removes the key so isShowNetworkAlertMsg returns its false default.
        getPreferences().edit().remove(SHOW_NETWORK_ALERT_MSG).apply();
    }

    public static void setShowAdTime(long showAdTime) {
        // Expects a millisecond time comparable with System.currentTimeMillis(), since
        // isShowAdTimeExpired subtracts it from the current time.
        getPreferences().edit().putLong(SHOW_AD_TIME, showAdTime).apply();
    }

    /**
     * 是否需要显示分享pop窗口
     */

    public static boolean isSharePopWindowNeedShow() {
        return getPreferences().getBoolean(SHARE_POP_WINDOW_NEED_SHOW, false);
    }

    public static void setSharePopWindowNeedShow(boolean sharePopWindowNeedShow) {
        getPreferences().edit().putBoolean(SHARE_POP_WINDOW_NEED_SHOW, sharePopWindowNeedShow).apply();
    }

    public static void clearSharePopWindowNeedShow() {
        getPreferences().edit().remove(SHARE_POP_WINDOW_NEED_SHOW).apply();
    }

    public static int getReqAdTimestamp() {
        // Read and written as an int, with 0 when unset.
        return getPreferences().getInt(REQ_AD_TIMESTAMP, 0);
    }

    public static void setReqAdTimestamp(int timestamp) {
        getPreferences().edit().putInt(REQ_AD_TIMESTAMP, timestamp).apply();
    }

    public static boolean isReqAdDue() {
        // Reads REQ_AD_TIMES, not REQ_AD_TIMESTAMP. The value must have been written as a long by
        // setReqAdTimes, because getLong on a key stored with another type throws
        // ClassCastException.
        long lastTime = getPreferences().getLong(REQ_AD_TIMES, 0);
        // Due once a minute has passed. With a last request at 10,000 and a current 65,000, the
        // difference of 55,000 is below 60,000, so it is not yet due.
        return System.currentTimeMillis() - lastTime >= REQ_AD_INTERVAL_MS;
    }

    public static void setReqAdTimes(long times) {
        getPreferences().edit().putLong(REQ_AD_TIMES, times).apply();
    }

    // --------------------------通用键值设置-----------------------------

    public static boolean isPrefEnabled(String prefKey) {
        // Same lookup as isPrefOn: any key that was never written reads as true.
        return getPreferences().getBoolean(prefKey, true);
    }

    public static String getPrefString(String prefKey) {
        // Empty-string default, so callers never see null for an unset key.
        return getPreferences().getString(prefKey, "");
    }

    public static void setPrefString(String prefKey, String strValue) {
        // apply() updates the in-memory value at once, so the next read sees it, while the disk
        // write happens later.
        getPrefsEditor().putString(prefKey, strValue).apply();
    }

    public static boolean isPrefOn(String prefKey) {
        return getPreferences().getBoolean(prefKey, true);
    }

    public static boolean getPrefBoolean(String prefKey, boolean defaultValue) {
        return getPreferences().getBoolean(prefKey, defaultValue);
    }

    public static void setPrefBoolean(String prefKey, boolean value) {
        // commit() here, so boolean writes through this helper reach disk before returning, unlike
        // setPrefString.
        getPrefsEditor().putBoolean(prefKey, value).commit();
    }

    public static void setFvipGuideTips(long guideTips) {
        getPrefsEditor().putLong(FVIP_GUIDE_TIPS, guideTips).commit();
    }

    public static long getFvipGuideTips(){
        return getPreferences().getLong(FVIP_GUIDE_TIPS,0L);
    }

    public static void setAgreementDialogUrl(String url) {
        getPrefsEditor().putString(AGREEMENT_DIALOG_URL, url).commit();
    }

    public static String getAgreementDialogUrl(){
        return getPreferences().getString(AGREEMENT_DIALOG_URL, "");
    }

    public static SharedPreferences getPreferences() {
        // Every plain getter and setter in this class reaches its store through this call, using
        // the application context in private mode.
        return PreferenceProvider.getSharedPreferences(AppContext.getContext(), Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferencesByName(Context context, int mode) {
        return PreferenceProvider.getSharedPreferences(context, mode);
    }

    public static SharedPreferences getPreferencesByName(String preName, int mode) {
        // Asks PreferenceProvider for a store by the given name instead of by context.
        return PreferenceProvider.getSharedPreferences(preName, mode);
    }

    public static SharedPreferences.Editor getPrefsEditor() {
        // Each call returns a new editor, so a put must be followed by commit() or apply() on that
        // same returned object.
        return getPreferences().edit();
    }

    public static int getUfbcTimestamp() {
        // The key is UFBC_TIMESTAMP followed by the current user id from LoginManager, so
        // switching accounts switches the stored value; unset reads as 0.
        return getPreferences().getInt(UFBC_TIMESTAMP + LoginManager.getInstance().getUserId(), 0);
    }

    public static void setUfbcTimestamp(int timestamp) {
        // The key is built from the user id at call time, so the value is filed under whichever
        // user is logged in when this runs.
        getPrefsEditor().putInt(UFBC_TIMESTAMP + LoginManager.getInstance().getUserId(), timestamp).commit();
    }

    public static String getUfbcExtend() {
        // Same per-user key scheme as getUfbcTimestamp, with an empty-string default.
        return getPreferences().getString(UFBC_EXTEND + LoginManager.getInstance().getUserId(), "");
    }

    public static void setUfbcExtend(String expend) {
        getPrefsEditor().putString(UFBC_EXTEND + LoginManager.getInstance().getUserId(), expend).commit();
    }

    public static int getLoginAcTimestamp() {
        // Not per-user, unlike the UFBC timestamp; 0 when unset.
        return getPreferences().getInt(LOGIN_AC_TIMESTAMP, 0);
    }

    public static void setLoginAcTimestamp(int timestamp) {
        getPrefsEditor().putInt(LOGIN_AC_TIMESTAMP, timestamp).commit();
    }

    public static void setOverseaUserFlag(long flag) {
        getPrefsEditor().putLong(OVERSEA_USER_FLAG, flag).commit();
    }

    public static long getLoginAcFlag() {
        // -1 when the flag has never been written.
        return getPreferences().getLong(LOGIN_AC_FLAG, -1L);
    }

    public static void setLoginAcFlag(long flag) {
        getPrefsEditor().putLong(LOGIN_AC_FLAG, flag).commit();
    }

    public static void setLoginAcExtend(String extend) {
        getPrefsEditor().putString(LOGIN_AC_EXTEND, extend).commit();
    }

    public static String getLoginAcExtend() {
        // Empty string when no extend value is stored.
        return getPreferences().getString(LOGIN_AC_EXTEND,"");
    }

}
