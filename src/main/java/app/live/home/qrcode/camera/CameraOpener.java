/*
 * Opens a camera through the legacy android.hardware.Camera API and wraps it in a CameraInfo with
 * its index, facing and orientation. A non-negative id opens that exact camera. A negative id
 * picks the first back-facing camera and falls back to camera 0 when none exists.
 */
package app.live.home.qrcode.camera;

import android.hardware.Camera;
import android.util.Log;

import com.alletec.redmarch.home.views.widget.qrcodereaderview.CameraFacing;

/**
 * 打开相机的辅助类。
 */

public final class CameraOpener {

    public static final String TAG = "h.d0.a.j.l.d.a.e";
    public static final int INVALID_CAMERA_ID = -1;

    public static CameraInfo openCamera(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        // With no cameras at all, the method returns null before any query.
        if (numCameras == 0) {
            Log.w(TAG, "No cameras!");
            return null;
        }

        boolean explicitRequest = cameraId >= 0;

        Camera.CameraInfo selectedCameraInfo = null;
        int index;
        if (!explicitRequest) {
            // Select a camera if no explicit camera requested
            index = 0;
            while (index < numCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(index, cameraInfo);
                // CameraFacing is indexed by the raw facing int, so the enum's order must match
                // the platform facing constants.
                CameraFacing reportedFacing = CameraFacing.values()[cameraInfo.facing];
                if (reportedFacing == CameraFacing.BACK) {
                    selectedCameraInfo = cameraInfo;
                    break;
                }
                // If no camera faces back, index ends equal to numCameras, which sends control to
                // the camera 0 fallback below; for example, two front cameras leave index at 2.
                index++;
            }
        } else {
            index = cameraId;
            // Only query cameras that exist; a missing one is reported below
            if (index < numCameras) {
                selectedCameraInfo = new Camera.CameraInfo();

                Camera.getCameraInfo(index, selectedCameraInfo);
            }
        }

        Camera camera;
        // An explicit id 3 on a device with two cameras fails this test and leads to a null
        // return.
        if (index < numCameras) {
            Log.i(TAG, "Opening camera #" + index);
            camera = Camera.open(index);
        } else {
            if (explicitRequest) {
                Log.w(TAG, "Requested camera does not exist: " + cameraId);
                camera = null;
            } else {
                Log.i(TAG, "No camera facing " + CameraFacing.BACK + "; returning camera #0");
                index = 0;
                camera = Camera.open(0);
                selectedCameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(0, selectedCameraInfo);
            }
        }

        if (camera == null) {
            return null;
        }
        // selectedCameraInfo is filled on every path that leaves camera non-null, so reading its
        // facing and orientation here is valid.
        return new CameraInfo(index, camera, CameraFacing.values()[selectedCameraInfo.facing],
                selectedCameraInfo.orientation);
    }
}
