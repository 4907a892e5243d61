package app.live.home.qrcode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the camera to focus again every interval while the preview runs, so a code held at another
 * distance still comes sharp. It starts when made (CameraManager makes one per preview).
 */
public final class PreviewHelper implements Camera.AutoFocusCallback {

    public final Camera camera;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long interval = 5000;
    public boolean running;

    public final Runnable focus = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            try {
                camera.autoFocus(PreviewHelper.this);
            } catch (RuntimeException e) {
                // the camera refused (e.g. released meanwhile): try again at the next interval
                handler.postDelayed(this, interval);
            }
        }
    };

    public PreviewHelper(Camera camera) {
        this.camera = camera;
        start();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void start() {
        running = true;
        handler.removeCallbacks(focus);
        handler.post(focus);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(focus);
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException ignored) {
            // the camera is gone already
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (running) {
            handler.postDelayed(focus, interval);
        }
    }
}
