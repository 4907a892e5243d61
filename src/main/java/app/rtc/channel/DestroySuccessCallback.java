/*
 * Success handler for a session destroy request: it logs, then always calls
 * RtcSignalChannel.joinPublisherRoomStatic with the channel, the response and the ID captured at
 * construction.
 */
package app.rtc.channel;

import org.json.JSONObject;
import org.webrtc.Logging;

public class DestroySuccessCallback implements RtcSignalChannel.SuccessListener {
    public final RtcSignalChannel channel;
    public final long oldID;

    public DestroySuccessCallback(RtcSignalChannel channel, long oldID) {
        this.channel = channel;
        this.oldID = oldID;
    }

    @Override
    public void onSuccess(JSONObject err) {
        Logging.d("RtcSignalChannel", "destroySession: onSuccess");
        RtcSignalChannel.joinPublisherRoomStatic(channel, err, oldID);
    }
}
