package app.rtc.engine;

/**
 * The events the in-house RTC engine reports to the audio engine that created it.
 */
public interface AudioStats {
    /** One speaker's volume: uid 0 is the local user. */
    class VolumeInfo {
        public long uid;
        public int volume;
    }

    void onLeaveChannel();

    void onUserStateChanged(long channel, long state);

    void onSynchroInfo(byte[] info);

    void onUserJoined(long uid, long elapsed);

    void onUserOffline(long uid, int reason);

    void onVolumeInfo(VolumeInfo[] info);

    void onJoinChannelSuccess(long uid, long elapsed);

    void onFirstLocalAudioFrame();

    void onFirstRemoteAudioFrame();

    void onConnectionLost();

    void onRpsAddSuccess();

    void onRpsRemoveSuccess();

    void onRpsError(int code);

    void onError(int err, String msg);

    void onWarning(int err, String msg);

    void onUserInfo(long uid, String info);
}
