package app.account.stats;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.sdk.util.JsonUtils;
import app.sensors.EventLogUtils;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccountLoginReporter {
    public static final int RESULT_FAILURE = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final AccountLoginReporter INSTANCE = new AccountLoginReporter();
    @NotNull
    public static final String TYPE_LOGIN = "login";
    @NotNull
    public static final String TYPE_REGISTER = "register";

    @JvmStatic
    public static final void reportLoginEvent(@NotNull String str, int i, int i2) {
        final JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type", str);
            jSONObject.put("registerType", "phone");
            jSONObject.put("result", i);
            jSONObject.put("rCode", i2);
            ThreadExecutor.BACKGROUND.schedule(new Runnable() {
                @Override
                public final void run() {
                    String str;
                    JSONObject json = jSONObject;
                    if (!(json instanceof JSONObject)) {
                        str = json.toString();
                    } else {
                        str = JsonUtils.jsonToString(json);
                    }
                    EventLogUtils.logEvent("EVENT_ACCOUNT_LOGIN_SUCCESS_RESULT", str);
                }
            }, 1000);
        } catch (JSONException e) {
            Logz.info(e);
        }
    }
}
