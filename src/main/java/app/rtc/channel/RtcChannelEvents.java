/*
 * Callback contract for a signalling channel's owner: connection state and reconnect changes, call
 * progress such as ringing, accepted, rejected, ended, remote hangup and timeout, failures, and
 * incoming invite, ack, request and event messages tagged with a tick and plugin_id.
 */
package app.rtc.channel;

import org.json.JSONObject;

public interface RtcChannelEvents {

    void onConnectionState(int state);

    void onReconnecting();

    void onDisconnected();

    void onConnected();

    void onPeerStatus(int tag);

    void onTimeout();

    void onCallEnded(long msTick);

    void onFailure2(int err, String msg);

    void onCallAccepted(long msTick);

    void onRemoteHangup(String reason);

    void onRejected(int err, String msg);

    void onCallRinging(long msTick);

    void onInvite(long msTick, long plugin_id, String request_msg, String offer_description);

    void onAck(long msTick, long plugin_id);

    void onRequest(long msTick, long plugin_id, JSONObject request_msg);

    void onEvent(long msTick, long plugin_id, String Subject, JSONObject content);
}
