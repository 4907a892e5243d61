package com.alletec.redmarch.home.views.widget.qrcodereaderview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Map;

import app.live.home.qrcode.camera.CameraManager;
import app.live.home.qrcode.camera.ResultPointMapper;

/**
 * Camera preview that reads QR codes: each preview frame, while scanning is on and no frame is
 * being decoded, goes to ZXing's QRCodeReader on a worker thread; a code found is handed to the
 * listener on the main thread with its corner points mapped onto this view.
 */
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void onCameraOpenFailed();
    }

    public final CameraManager cameraManager;
    public final QRCodeReader qrCodeReader = new QRCodeReader();
    public final ResultPointMapper pointMapper = new ResultPointMapper();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public OnQRCodeReadListener listener;
    public Map<DecodeHintType, Object> decodeHints;
    public boolean decodingEnabled = true;
    public volatile boolean scanning;
    public volatile boolean decoding;

    public QRCodeReaderView(Context context) {
        this(context, null);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraManager = new CameraManager(context);
        cameraManager.setPreviewCallback2(this);
        getHolder().addCallback(this);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public void setQRDecodingEnabled(boolean enabled) {
        decodingEnabled = enabled;
    }

    public void setDecodeHints(Map<DecodeHintType, Object> hints) {
        decodeHints = hints;
    }

    public void setAutofocusInterval(long interval) {
        cameraManager.setAutoFocusInterval(interval);
    }

    public void setTorchEnabled(boolean enabled) {
        cameraManager.setTorch(enabled);
    }

    /** Starts the preview of an open camera (the camera opens with the surface). */
    public void startCamera() {
        cameraManager.startPreview2();
    }

    public void stopCamera() {
        cameraManager.stopPreview2();
    }

    public void startScanning() {
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            cameraManager.open(holder, getWidth(), getHeight());
        } catch (Exception e) {
            cameraManager.close();
            if (listener != null) {
                listener.onCameraOpenFailed();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (!cameraManager.isOpen()) {
            return;
        }
        cameraManager.stopPreview2();
        cameraManager.setPreviewCallback2(this);
        cameraManager.setDisplayOrientation2(isPortrait() ? 90 : 0);
        cameraManager.startPreview2();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.setPreviewCallback2(null);
        cameraManager.stopPreview2();
        cameraManager.close();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Point size = cameraManager.getCameraResolution();
        if (!decodingEnabled || !scanning || decoding || size == null || data == null) {
            return;
        }
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                decode(data, size);
            }
        }, "qr-decode").start();
    }

    /** One frame through ZXing; a frame without a code is dropped. */
    public void decode(byte[] data, final Point previewSize) {
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                    cameraManager.buildLuminanceSource(data, previewSize.x, previewSize.y)));
            final Result result = qrCodeReader.decode(bitmap, decodeHints);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && scanning) {
                        PointF[] points = pointMapper.mapPoints(result.getResultPoints(), false,
                                isPortrait() ? Orientation.PORTRAIT : Orientation.LANDSCAPE,
                                previewSize, new Point(getWidth(), getHeight()));
                        listener.onQRCodeRead(result.getText(), points);
                    }
                }
            });
        } catch (Exception e) {
            // no code in this frame (NotFound, Checksum, Format): wait for the next one
        } finally {
            qrCodeReader.reset();
            decoding = false;
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
