/*
 * Reports the outcome of an IM message to the default SensorsTracker as an IMMessageResult event
 * carrying a success flag and an optional failure reason.
 */
package app.im.result;

import com.dorvinia.lizhifm.lzlogan.Logz;

import app.sensors.SensorsTracker;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.Nullable;

public final class ImResultNotifier {
    public static final ImResultNotifier INSTANCE = new ImResultNotifier();

    public static final String RESULT_EVENT = "IMMessageResult";
    public static final String KEY_IS_SUCCESS = "is_success";
    public static final String KEY_FAIL_REASON = "fail_reason";

    public final void notifyResult(boolean isSuccess, @Nullable String failReason) {
        try {
            JSONObject properties = new JSONObject();
            // org.json removes a key whose value is null, so a null failReason leaves fail_reason
            // out of the event.
            properties.put(KEY_IS_SUCCESS, isSuccess)
                    .put(KEY_FAIL_REASON, failReason);
            SensorsTracker.getDefault().track(RESULT_EVENT, properties);
        } catch (JSONException e) {
            // A JSON error is logged and the event is dropped rather than thrown to the caller.
            Logz.info(e);
        }
    }
}
