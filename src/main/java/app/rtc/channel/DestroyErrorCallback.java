/*
 * Error handler for a session destroy request. It logs the error JSON, reads error.code as a
 * number and, only when the code is 458, calls joinPublisherRoomStatic with the channel, the error
 * object and the ID kept from construction, which is the same call DestroySuccessCallback makes on
 * success.
 */
package app.rtc.channel;

import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import org.json.JSONObject;
import org.webrtc.Logging;

@Keep2()
public class DestroyErrorCallback implements RtcSignalChannel.ErrorListener {

    public final RtcSignalChannel channel;
    public final long oldID;

    public DestroyErrorCallback(RtcSignalChannel channel, long oldID) {
        this.channel = channel;
        this.oldID = oldID;
    }

    @Override
    public void onError(JSONObject err) {
        Logging.d("RtcSignalChannel", "destroySession::onError -- " + (err instanceof JSONObject ?
                JsonUtils2.toJsonString(err) : err.toString()));
        try {
            // A missing or non-numeric code makes parseLong throw; that case is only logged below
            // and nothing else happens.
            long e = Long.parseLong(err.optJSONObject("error").optString("code"));
            if (e == 458) {
                RtcSignalChannel.joinPublisherRoomStatic(channel, err, oldID);
            }
        } catch (NumberFormatException e1) {
            Logging.e("RtcSignalChannel", "destroySession -- " + e1.toString());
        }
    }
}
