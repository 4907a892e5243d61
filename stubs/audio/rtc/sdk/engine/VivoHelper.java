package audio.rtc.sdk.engine;

import android.content.Context;

/**
 * Plain stand-in for the vivo phones' karaoke (ear-return) device API (vendor SDK, not served):
 * no device here supports it, so the engine uses its own monitoring.
 */
public class VivoHelper {
    private static VivoHelper instance;

    public static synchronized VivoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VivoHelper();
        }
        return instance;
    }

    public boolean isDeviceSupportKaraoke() {
        return false;
    }

    public void openKaraoke() {
    }

    public void closeKaraoke() {
    }

    public void setFeedbackMode(int mode) {
    }

    public void setMicMode(int mode) {
    }

    public void setListenMode(int mode) {
    }

    public void setMicVolume(int volume) {
    }

    public void setEffectMode(int mode) {
    }
}
