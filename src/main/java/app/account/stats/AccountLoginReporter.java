/*
 * Reports the outcome of a phone login or registration as an analytics event. The event is built
 * on the calling thread and logged later on a background executor.
 */
package app.account.stats;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.sdk.util.JsonUtils;
import app.sensors.EventLogUtils;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder whose constants give the type values (login, register) and the result values (0
 * failure, 1 success).
 */
public final class AccountLoginReporter {
    public static final int RESULT_FAILURE = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final AccountLoginReporter INSTANCE = new AccountLoginReporter();
    @NotNull
    public static final String TYPE_LOGIN = "login";
    @NotNull
    public static final String TYPE_REGISTER = "register";

    @JvmStatic
    public static final void reportLoginEvent(@NotNull String type, int result, int rCode) {
        // Fills the JSON on the caller's thread and schedules a background task with a delay
        // argument of 1000; registerType is always "phone". For example, type "login", result 1
        // and rCode 0 produce those fields plus registerType. If any put throws JSONException, the
        // exception is logged and no event is scheduled.
        final JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type", type);
            jSONObject.put("registerType", "phone");
            jSONObject.put("result", result);
            jSONObject.put("rCode", rCode);
            ThreadExecutor.BACKGROUND.schedule(new Runnable() {
                @Override
                public final void run() {
                    String eventJson;
                    JSONObject json = jSONObject;
                    if (!(json instanceof JSONObject)) {
                        eventJson = json.toString();
                    } else {
                        eventJson = JsonUtils.jsonToString(json);
                    }
                    EventLogUtils.logEvent("EVENT_ACCOUNT_LOGIN_SUCCESS_RESULT", eventJson);
                }
            }, 1000);
        } catch (JSONException e) {
            Logz.info(e);
        }
    }
}
