package com.dorvinia.lizhifm.authenticationsdk.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Camera preview for the ID photos: it opens the back or the front camera while its surface
 * exists, focuses on touch when that is enabled, and hands the JPEG of a taken photo to a
 * PhotoCallback.
 */
public class SurfaceCameraView extends SurfaceView implements SurfaceHolder.Callback {

    public interface PhotoCallback {
        void onPhotoTaken(byte[] jpegBytes);
    }

    private Camera camera;
    private boolean facingBack = true;
    private boolean touchFocus = false;
    /** A photo of the user holding the ID: taken at once, without focusing on the card first. */
    private boolean handUp = false;

    public SurfaceCameraView(Context context) {
        this(context, null);
    }

    public SurfaceCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public boolean isFacingBackCamera() {
        return facingBack;
    }

    public void switchCamera(boolean facingBack) {
        this.facingBack = facingBack;
        if (camera != null) {
            closeCamera();
            openCamera(getHolder());
        }
    }

    public void setHandUp(boolean handUp) {
        this.handUp = handUp;
    }

    public void enableTouchFocus() {
        touchFocus = true;
    }

    public void disableTouchFocus() {
        touchFocus = false;
    }

    public void resetAutoFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        }
    }

    public void takePhoto(final PhotoCallback callback) {
        if (camera == null) {
            return;
        }
        final Camera.PictureCallback jpeg = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                taken.startPreview();
                callback.onPhotoTaken(data);
            }
        };
        if (handUp) {
            camera.takePicture(null, null, jpeg);
        } else {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera focused) {
                    focused.takePicture(null, null, jpeg);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchFocus && event.getAction() == MotionEvent.ACTION_UP) {
            resetAutoFocus();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            camera.stopPreview();
            camera.startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        int wanted = facingBack ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                try {
                    camera = Camera.open(i);
                    camera.setPreviewDisplay(holder);
                    camera.startPreview();
                } catch (IOException | RuntimeException e) {
                    closeCamera();
                }
                return;
            }
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
