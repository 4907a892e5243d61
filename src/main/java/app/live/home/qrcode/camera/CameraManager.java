package app.live.home.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 将相机的操作进行了封装。
 */
public final class CameraManager {

    public static final String TAG = CameraManager.class.getSimpleName();

    public final Context context;
    public final ConfigManager configManager;
    public CameraInfo currentCamera;
    public boolean previewing;
    public boolean parametersInitialized;
    public PreviewHelper previewHelper;
    public Camera.PreviewCallback previewCallback;
    /**
     * Kept so open() can apply it to each camera it opens.
     */
    public int displayOrientation = 0;
    /**
     * -1 until setCameraId is called; passed unchanged to CameraOpener.openCamera.
     */
    public int cameraId = -1;

    /**
     * Handed to every PreviewHelper that startPreview2 creates.
     */
    public long autoFocusInterval = 5000;

    public CameraManager(Context context) {
        this.context = context;
        this.configManager = new ConfigManager(context);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop is the whole frame (0, 0, width, height) and is not mirrored; data must hold a
        // frame of that size.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    /**
     * Closes the camera driver if still in use.
     */
    public synchronized void close() {
        if (isOpen()) {
            // Cleared after release so isOpen() turns false and the released handle is never
            // reused.
            currentCamera.getCamera().release();
            currentCamera = null;
        }
    }

    /**
     * Asks the camera hardware to perform an autofocus.
     */
    public void cancelAutoFocus() {
        if (previewHelper != null) {
            previewHelper.start();
        }
    }

    public int getCameraId() {
        return cameraId;
    }

    public Point getCameraResolution() {
        return configManager.getCameraResolution();
    }

    /**
     * Tells if the camera has been opened.
     *
     * @return True if the camera is open.
     */
    public synchronized boolean isOpen() {
        return currentCamera != null && currentCamera.getCamera() != null;
    }

    /**
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public synchronized void open(SurfaceHolder holder, int width, int height) throws IOException {
        // An already open camera is reused; only the surface, callback and orientation are applied
        // again.
        CameraInfo theCamera = currentCamera;
        if (!isOpen()) {
            CameraInfo cameraInfo = CameraOpener.openCamera(cameraId);
            if (cameraInfo == null || cameraInfo.getCamera() == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            currentCamera = cameraInfo;
            theCamera = cameraInfo;
        }
        theCamera.getCamera().setPreviewDisplay(holder);
        //设置相机预览和回调显示角度
        theCamera.getCamera().setPreviewCallback(previewCallback);
        theCamera.getCamera().setDisplayOrientation(displayOrientation);

        // The flag is never reset here, so the width and height passed to later calls are ignored.
        if (!parametersInitialized) {
            parametersInitialized = true;
            configManager.initParameters(theCamera, width, height);
        }
        Camera theCameraCamera = theCamera.getCamera();
        Camera.Parameters parameters = theCameraCamera.getParameters();
        // Snapshot taken before applying, so parameters the driver rejects can be rolled back.
        String parametersFlattened = parameters == null ? null : parameters.flatten(); // Save these, temporarily
        try {
            configManager.applyParameters(theCamera, false);
        } catch (RuntimeException re) {
            // Reset:
            Log.w(TAG, "Camera rejected parameters. Setting only minimal safe-mode parameters");
            Log.i(TAG, "Resetting to saved camera params: " + parametersFlattened);
            // Without a snapshot there is no restore and no safe-mode retry.
            if (parametersFlattened != null) {
                parameters = theCameraCamera.getParameters();
                parameters.unflatten(parametersFlattened);
                try {
                    theCameraCamera.setParameters(parameters);
                    // true requests the minimal parameter set; if that also throws, open() still
                    // finishes with the restored parameters.
                    configManager.applyParameters(theCamera, true);
                } catch (RuntimeException re2) {
                    // Well, darn. Give up
                    Log.w(TAG, "Camera rejected even safe-mode parameters! No configuration");
                }
            }
        }
        theCameraCamera.setPreviewDisplay(holder);
    }

    /**
     * Set autoFocus Interval
     */
    public void setAutoFocusInterval(long autoFocusInterval) {
        this.autoFocusInterval = autoFocusInterval;
        if (previewHelper != null) {
            previewHelper.setInterval(autoFocusInterval);
        }
    }

    /**
     * Set displayOrientation
     */
    public void setDisplayOrientation2(int displayOrientation) {
        this.displayOrientation = displayOrientation;
        // While closed, the value is only stored and is applied by the next open().
        if (isOpen()) {
            currentCamera.getCamera().setDisplayOrientation(displayOrientation);
        }
    }

    /**
     * Setup the preview Callback
     */
    public void setPreviewCallback2(Camera.PreviewCallback previewCallback) {
        // Stored for the next open(), and pushed to the camera right away if one is open.
        this.previewCallback = previewCallback;
        if (isOpen()) {
            currentCamera.getCamera().setPreviewCallback(previewCallback);
        }
    }

    /**
     * Sets the ID of the camera to open.
     *
     * @param cameraId the camera that needs to be set.
     */
    public synchronized void setCameraId(int cameraId) {
        // Takes effect on the next open(); a camera that is already open is not switched.
        this.cameraId = cameraId;
    }

    /**
     * Enable or Disable the flash light (torch) on this active camera.
     *
     * @param newSetting The new torch (flash light) setting. true for "on" and false
     *                   for "off".
     */
    public synchronized void setTorch(boolean newSetting) {
        CameraInfo theCamera = currentCamera;
        if (theCamera != null) {
            // Does nothing when the torch already has the requested state.
            if (newSetting != configManager.getTorchState(theCamera.getCamera())) {
                // We flip this bit after verifying that there is an active camera, and we are not
                // going to early exit due to not changing anything.
                boolean wasAutoFocusManager = previewHelper != null;
                if (wasAutoFocusManager) {
                    // The autofocus helper is stopped while the torch changes and replaced by a
                    // new one afterwards.
                    previewHelper.stop();
                    previewHelper = null;
                }
                configManager.setTorch(theCamera.getCamera(), newSetting);
                if (wasAutoFocusManager) {
                    previewHelper = new PreviewHelper(theCamera.getCamera());
                    previewHelper.setInterval(autoFocusInterval);
                    previewHelper.start();
                }
            }
        }
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public synchronized void startPreview2() {
        CameraInfo theCamera = currentCamera;
        // The previewing flag makes a second call a no-op until stopPreview2 runs.
        if (theCamera != null && !previewing) {
            theCamera.getCamera().startPreview();
            previewing = true;
            previewHelper = new PreviewHelper(theCamera.getCamera());
            previewHelper.setInterval(autoFocusInterval);
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public synchronized void stopPreview2() {
        // Autofocus is stopped before the preview, and the helper is dropped even if no camera is
        // open.
        if (previewHelper != null) {
            previewHelper.stop();
            previewHelper = null;
        }
        if (currentCamera != null && previewing) {
            currentCamera.getCamera().stopPreview();
            previewing = false;
        }
    }
}
