/*
 * Holds an opened camera's id, handle, facing direction and sensor orientation together in a
 * record that cannot be changed once built. CameraManager keeps one of these as its current
 * camera, and its public fields and getters return the same values.
 */
package app.live.home.qrcode.camera;

import android.hardware.Camera;

import com.alletec.redmarch.home.views.widget.qrcodereaderview.CameraFacing;

/**
 * 我们的当前相机的包裹
 */
public final class CameraInfo {

    public final int id;
    public final Camera camera;
    public final CameraFacing facing;
    public final int orientation;

    public CameraInfo(int id, Camera camera, CameraFacing facing, int orientation) {
        this.id = id;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // Example: id 1 with orientation 270 gives "Camera #1 : " followed by the facing value, a
        // comma and 270.
        return "Camera #" + id + " : " + facing + ',' + orientation;
    }
}
