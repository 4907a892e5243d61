package com.alletec.redmarch.home.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;

import app.navigation.api.NavigationHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scanning a QR code from the route "/home/QRCode": once the camera is allowed, a preview frame
 * that holds a web address is decoded and opens it in the web page; the scan screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanTest {

    /** A camera preview frame (NV21: the luminance plane, then neutral colour) showing the code. */
    private static byte[] frameOf(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                frame[y * size + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        java.util.Arrays.fill(frame, size * size, frame.length, (byte) 128);
        return frame;
    }

    @Test
    public void scannedWebAddressOpensTheWebPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NavigationHelper.navigate("/home/QRCode");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), intent.getComponent().getClassName());
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();

        // the user allows the camera
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(183000, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertNotNull("the reader starts", activity.readerView);

        String url = "https://qr.test/page?id=7";
        activity.readerView.decode(frameOf(url, 240), new Point(240, 240));
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(url, web.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }
}
