package app.live.home.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Chooses and applies the camera's settings for scanning: the preview size nearest the view's
 * size, continuous or auto focus, and the torch.
 */
public final class ConfigManager {

    public final Context context;
    public Point cameraResolution;

    public ConfigManager(Context context) {
        this.context = context;
    }

    /** Picks the supported preview size whose area is nearest the view's. */
    public void initParameters(CameraInfo camera, int width, int height) {
        Camera.Parameters parameters = camera.getCamera().getParameters();
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            long wanted = (long) width * height;
            for (Camera.Size size : sizes) {
                if (best == null || Math.abs((long) size.width * size.height - wanted)
                        < Math.abs((long) best.width * best.height - wanted)) {
                    best = size;
                }
            }
        }
        cameraResolution = best == null ? new Point(width, height) : new Point(best.width, best.height);
    }

    /** In safe mode only the preview size is set. */
    public void applyParameters(CameraInfo camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getCamera().getParameters();
        if (!safeMode) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        camera.getCamera().setParameters(parameters);
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public boolean getTorchState(Camera camera) {
        Camera.Parameters parameters = camera == null ? null : camera.getParameters();
        String flashMode = parameters == null ? null : parameters.getFlashMode();
        return Camera.Parameters.FLASH_MODE_ON.equals(flashMode) || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
    }

    public void setTorch(Camera camera, boolean on) {
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
