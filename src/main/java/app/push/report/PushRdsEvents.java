/*
 * Turns push lifecycle data into JSON event payloads and posts each one through the agent from
 * RdsAgentFactory, with one report method per event-name constant. Each method builds a fresh
 * JSONObject, adds string fields only when they are non-empty, always adds the numeric fields, and
 * stamps the process-wide transactionId. It then logs the payload under TAG and posts it under the
 * matching event name. PushRdsReporter calls the shared sDefault instance, which is reached
 * through getDefault() or Companion.getInstance(), after it has gathered device and cache data;
 * this class reads no device state itself. If building a payload throws a JSONException, the
 * exception is logged and that event is not posted.
 */
package app.push.report;

import android.content.Context;
import android.text.TextUtils;

import com.dorvinia.lizhifm.rds.RdsAgentFactory;

import app.push.util.PushLog;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import kotlin.Deprecated;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class PushRdsEvents {
    public static final String TAG = "PushRdsEvent";
    @NotNull
    public static final String EVENT_INIT_REPORT = "EVENT_SUPPORT_PUSH_INIT_REPORT";
    @NotNull
    public static final String EVENT_UPLOAD_TOKEN = "EVENT_SUPPORT_PUSH_UPLOAD_TOKEN";
    @NotNull
    public static final String EVENT_UPLOAD_RECEIPT = "EVENT_SUPPORT_PUSH_UPLOAD_RECEIPT";
    @NotNull
    public static final String EVENT_UPLOAD_CLICK = "EVENT_SUPPORT_PUSH_UPLOAD_CLICK";
    // Same value for every event of this process run
    public static final long transactionId = System.currentTimeMillis();
    @NotNull
    public static final String EVENT_KEEP_LIVE = "EVENT_SUPPORT_PUSH_KEEP_LIVE";
    @NotNull
    public static final String EVENT_MSG_CLICK = "EVENT_SUPPORT_PUSH_MSG_CLICK";
    @NotNull
    public static final String EVENT_NOTIFICATION_EXPOSURE = "EVENT_SUPPORT_PUSH_NOTIFICATION_EXPOSURE";
    @NotNull
    public static final PushRdsEvents sDefault = new PushRdsEvents();
    public static final Companion Companion = new Companion(null);
    @NotNull
    public static String registerFailEvent = "EVENT_SUPPORT_PUSH_REGISTER_FAIL";

    /**
     * Returns the same object as Companion.getInstance().
     */
    @NotNull
    public static final PushRdsEvents getDefault() {
        return sDefault;
    }

    /**
     * Builds the init payload. channel, deviceChannel, status, retryCount, initCost and
     * transactionId are always present, and the three booleans are sent as the numbers 1 or 0
     * instead of JSON booleans. Example: spareChannel true, notifStatus false and isFirst true
     * give spareChannel=1, notifStatus=0, isFirst=1.
     */
    public final void reportPushInit(
            @Nullable Context context,
            int channel,
            int deviceChannel,
            @Nullable String sdkVersion,
            @Nullable String model,
            @Nullable String networkType,
            @Nullable String pushAppId,
            @Nullable String token,
            int status,
            @Nullable String errMsg,
            int retryCount,
            @Nullable Long initCost,
            boolean spareChannel,
            boolean notifStatus,
            boolean isFirst,
            @Nullable String systemVersion
    ) {
        JSONObject json = new JSONObject();
        try {
            // TextUtils.isEmpty is true for both null and "", so either value leaves the key out
            // entirely; a string of spaces is still sent.
            if (!TextUtils.isEmpty(sdkVersion)) {
                json.put("sdkVersion", sdkVersion);
            }
            json.put("channel", channel);
            json.put("deviceChannel", deviceChannel);
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model);
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion);
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType);
            }
            if (!TextUtils.isEmpty(pushAppId)) {
                json.put("pushAppId", pushAppId);
            }
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            if (!TextUtils.isEmpty(errMsg)) {
                json.put("errMsg", errMsg);
            }
            json.put("status", status);
            // A null cost is written as 0, the same value a measured zero cost would give.
            if (initCost != null) {
                json.put("initCost", initCost.longValue());
            } else {
                json.put("initCost", 0);
            }
            json.put("spareChannel", spareChannel ? 1 : 0);
            json.put("notifStatus", notifStatus ? 1 : 0);
            json.put("isFirst", isFirst ? 1 : 0);
            json.put("retryCount", retryCount);
            json.put("transactionId", transactionId);
            PushLog.info(TAG, "postPushInitReport=" + json);
            // The payload is serialized through JsonUtils2 before posting; the log line above has
            // already printed it, and the post happens only if every put succeeded.
            RdsAgentFactory.getRdsAgent().postEvent(context, EVENT_INIT_REPORT, JsonUtils2.toJsonString(json), 0);
        } catch (JSONException e) {
            PushLog.printStackTrace(e);
        }
    }

    /**
     * Builds the token-upload payload. channel, deviceChannel, rcode and transactionId are always
     * written, while token, errMsg, model, systemVersion, host and networkType appear only when
     * non-empty.
     */
    public final void reportUploadToken(
            @Nullable Context context,
            int channel,
            int deviceChannel,
            @Nullable String token,
            int rcode,
            @Nullable String model,
            @Nullable String networkType,
            @Nullable String errMsg,
            @Nullable String systemVersion,
            @Nullable String host
    ) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            json.put("channel", channel);
            json.put("deviceChannel", deviceChannel);
            json.put("rcode", rcode);
            if (!TextUtils.isEmpty(errMsg)) {
                json.put("errMsg", errMsg);
            }
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model);
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion);
            }
            if (!TextUtils.isEmpty(host)) {
                json.put("host", host);
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType);
            }
            json.put("transactionId", transactionId);
            PushLog.info(TAG, "postPushUploadToken = " + json);
            RdsAgentFactory.getRdsAgent().postEvent(context, EVENT_UPLOAD_TOKEN, JsonUtils2.toJsonString(json), 0);
        } catch (JSONException e) {
            PushLog.printStackTrace(e);
        }
    }

    /**
     * Builds the same key set as reportUploadToken and differs only in the log text and the event
     * name. The three upload methods are separate copies, so a key change must be made in each of
     * them.
     */
    public final void reportUploadReceipt(
            @Nullable Context context,
            int channel,
            int deviceChannel,
            @Nullable String token,
            int rcode,
            @Nullable String model,
            @Nullable String networkType,
            @Nullable String errMsg,
            @Nullable String systemVersion,
            @Nullable String host
    ) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            json.put("channel", channel);
            json.put("deviceChannel", deviceChannel);
            json.put("rcode", rcode);
            if (!TextUtils.isEmpty(errMsg)) {
                json.put("errMsg", errMsg);
            }
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model);
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion);
            }
            if (!TextUtils.isEmpty(host)) {
                json.put("host", host);
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType);
            }
            json.put("transactionId", transactionId);
            PushLog.info(TAG, "postPushUploadReceipt = " + json);
            RdsAgentFactory.getRdsAgent().postEvent(context, EVENT_UPLOAD_RECEIPT, JsonUtils2.toJsonString(json), 0);
        } catch (JSONException e) {
            PushLog.printStackTrace(e);
        }
    }

    /**
     * Third copy of the upload payload, posted as EVENT_UPLOAD_CLICK; keep its keys in step with
     * reportUploadToken and reportUploadReceipt.
     */
    public final void reportUploadClick(
            @Nullable Context context,
            int channel,
            int deviceChannel,
            @Nullable String token,
            int rcode,
            @Nullable String model,
            @Nullable String networkType,
            @Nullable String errMsg,
            @Nullable String systemVersion,
            @Nullable String host
    ) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            json.put("channel", channel);
            json.put("deviceChannel", deviceChannel);
            json.put("rcode", rcode);
            if (!TextUtils.isEmpty(errMsg)) {
                json.put("errMsg", errMsg);
            }
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model);
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion);
            }
            if (!TextUtils.isEmpty(host)) {
                json.put("host", host);
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType);
            }
            json.put("transactionId", transactionId);
            PushLog.info(TAG, "postPushUploadClick = " + json);
            RdsAgentFactory.getRdsAgent().postEvent(context, EVENT_UPLOAD_CLICK, JsonUtils2.toJsonString(json), 0);
        } catch (JSONException e) {
            PushLog.printStackTrace(e);
        }
    }

    /**
     * Unlike the other reports, this one carries no channel, token or sdkVersion. interval and
     * isAppRun are written exactly as passed, because PushRdsReporter.reportKeepLive has already
     * derived them.
     */
    public final void reportKeepLive(
            @Nullable Context context,
            int deviceChannel,
            @Nullable String model,
            @Nullable String networkType,
            @Nullable String systemVersion,
            @Nullable String keepLiveType,
            @Nullable Boolean supportGoogle,
            @Nullable String processName,
            long interval,
            int isAppRun
    ) {
        JSONObject result = new JSONObject();
        try {
            result.put("deviceChannel", deviceChannel);
            if (!TextUtils.isEmpty(model)) {
                result.put("model", model);
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                result.put("systemVersion", systemVersion);
            }
            if (!TextUtils.isEmpty(networkType)) {
                result.put("networkType", networkType);
            }
            if (!TextUtils.isEmpty(keepLiveType)) {
                result.put("keepLiveType", keepLiveType);
            }
            // 0 = unknown, 1 = supported, 2 = not supported
            if (supportGoogle == null) {
                result.put("isSupportGoogle", 0);
            } else {
                result.put("isSupportGoogle", supportGoogle.booleanValue() ? 1 : 2);
            }
            result.put("transactionId", transactionId);
            // Written without an emptiness check: an empty string is sent as it is, while a null
            // value makes JSONObject.put remove the key, so a null processName is left out of the
            // payload.
            result.put("processName", processName);
            result.put("interval", interval);
            result.put("isAppRun", isAppRun);
            PushLog.info(TAG, "postPushKeepLive = " + result);
            RdsAgentFactory.getRdsAgent().postEvent(context, EVENT_KEEP_LIVE, JsonUtils2.toJsonString(result), 0);
        } catch (JSONException e) {
            PushLog.printStackTrace(e);
        }
    }

    /**
     * Posted as EVENT_MSG_CLICK. msgType, appLiveStatus, notifStatus (1 or 0), channel,
     * deviceChannel and transactionId are always present; groupId, sdkVersion, pushAppId, token
     * and the device strings are added only when non-empty.
     */
    public final void reportNotificationClick(
            @Nullable Context context,
            @Nullable String groupId,
            int channel,
            int deviceChannel,
            @Nullable String sdkVersion,
            @Nullable String model,
            @Nullable String networkType,
            @Nullable String token,
            int msgType,
            int appLiveStatus,
            boolean notifStatus,
            @Nullable String pushAppId,
            @Nullable String systemVersion
    ) {
        JSONObject json = new JSONObject();
        try {
            json.put("msgType", msgType);
            json.put("appLiveStatus", appLiveStatus);
            json.put("notifStatus", notifStatus ? 1 : 0);
            if (!TextUtils.isEmpty(sdkVersion)) {
                json.put("sdkVersion", sdkVersion);
            }
            if (!TextUtils.isEmpty(groupId)) {
                json.put("groupId", groupId);
            }
            json.put("channel", channel);
            json.put("deviceChannel", deviceChannel);
            if (!TextUtils.isEmpty(pushAppId)) {
                json.put("pushAppId", pushAppId);
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType);
            }
            if (!TextUtils.isEmpty(token)) {
                json.put("token", token);
            }
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model);
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion);
            }
            json.put("transactionId", transactionId);
            PushLog.info(TAG, "postPushNotificationClick=" + json);
            RdsAgentFactory.getRdsAgent().postEvent(context, EVENT_MSG_CLICK, JsonUtils2.toJsonString(json), 0);
        } catch (JSONException e) {
            PushLog.printStackTrace(e);
        }
    }

    /**
     * Posted as EVENT_NOTIFICATION_EXPOSURE. The payload carries either groupId or the
     * action/title pair, never both: a non-empty groupId means action and title are not added even
     * if they are set.
     */
    public final void reportNotificationExposure(
            @Nullable Context context,
            @Nullable String groupId,
            int channel,
            int deviceChannel,
            @Nullable String sdkVersion,
            int msgType,
            @Nullable String model,
            @Nullable String networkType,
            @Nullable String systemVersion,
            @Nullable String action,
            @Nullable String title
    ) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(sdkVersion)) {
                json.put("sdkVersion", sdkVersion);
            }
            if (!TextUtils.isEmpty(groupId)) {
                json.put("groupId", groupId);
            } else {
                // Without a group id, action and title describe the message
                if (!(action == null || StringsKt.isBlank(action))) {
                    json.put("action", action);
                }
                if (!(title == null || StringsKt.isBlank(title))) {
                    json.put("title", title);
                }
            }
            json.put("channel", channel);
            json.put("deviceChannel", deviceChannel);
            json.put("msgType", msgType);
            if (!TextUtils.isEmpty(model)) {
                json.put("model", model);
            }
            if (!TextUtils.isEmpty(systemVersion)) {
                json.put("systemVersion", systemVersion);
            }
            if (!TextUtils.isEmpty(networkType)) {
                json.put("networkType", networkType);
            }
            json.put("transactionId", transactionId);
            PushLog.info(TAG, "postPushNotificationExposure = " + json);
            RdsAgentFactory.getRdsAgent().postEvent(context, EVENT_NOTIFICATION_EXPOSURE, JsonUtils2.toJsonString(json), 0);
        } catch (JSONException e) {
            PushLog.printStackTrace(e);
        }
    }

    /**
     * Static-style accessors that mirror a Kotlin companion; getInstance() returns the same
     * sDefault that getDefault() returns, and the empty $annotations methods only carry
     * annotations.
     */
    public static final class Companion {
        @NotNull
        public final String getRegisterFailEvent() {
            return PushRdsEvents.registerFailEvent;
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final PushRdsEvents getInstance() {
            return PushRdsEvents.sDefault;
        }

        public Companion() {
        }

        @Deprecated(message = "")
        public static /* synthetic */ void getRegisterFailEvent$annotations() {
        }

        @JvmStatic
        public static /* synthetic */ void getInstance$annotations() {
        }
    }


    static {
        // Assigns the same literal as the declaration, so the field holds it once class
        // initialization has finished.
        registerFailEvent = "EVENT_SUPPORT_PUSH_REGISTER_FAIL";
    }
}
