package com.alletec.redmarch.home.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;

import app.navigation.api.NavigationHelper;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.home.R;
import com.alletec.redmarch.live.views.LiveUserInfoCardActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.tags.TagHolder;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scanning a QR code from the route "/home/QRCode": its header shows Back and no right button (a
 * PNG under target/screens); once the camera is allowed, a code that is no web address only shows
 * an error; a preview frame that holds a web address is decoded and opens it in the web page, and
 * the scan screen closes; a web address that carries a clientaction opens that action instead.
 * Another ask queued behind the camera's goes out once that is answered; a cancelled ask grants
 * nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
    public void scannedWebAddressOpensTheWebPageAndAClientActionItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NavigationHelper.navigate("/home/QRCode");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), intent.getComponent().getClassName());
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();

        // the user allows the camera
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(183000, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertNotNull("the reader starts", activity.readerView);
        assertEquals(View.VISIBLE, activity.headerView.leftButton.getVisibility());
        assertEquals(View.GONE, activity.headerView.rightButton.getVisibility());
        assertEquals(View.GONE, activity.headerView.rightButton1.getVisibility());
        new File("target/screens").mkdirs();
        ProgramStartTest.show(activity, new File("target/screens/qr-code.png"));

        activity.readerView.decode(frameOf("no address", 240), new Point(240, 240));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.home_qr_code_error_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        String url = "https://qr.test/page?id=7";
        activity.readerView.decode(frameOf(url, 240), new Point(240, 240));
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(url, web.getStringExtra("url"));
        assertTrue(activity.isFinishing());

        NavigationHelper.navigate("/home/QRCode");
        QRCodeActivity again = Robolectric.buildActivity(QRCodeActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String action = "{\"type\":87,\"extraData\":{\"userId\":\"42\"}}";
        again.readerView.decode(frameOf("https://qr.test/a?clientaction=" + URLEncoder.encode(action, "UTF-8"), 240), new Point(240, 240));
        Intent card = null;
        for (int i = 0; i < 20 && card == null; i++) {
            // the route passes ARouter's interceptors on their thread first
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            card = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LiveUserInfoCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(42L, card.getLongExtra("userId", 0));
    }

    @Test
    public void askQueuedBehindTheCameraGoesOutNextAndACancelledOneGrantsNothing() {
        NavigationHelper.navigate("/home/QRCode");
        QRCodeActivity activity = Robolectric.buildActivity(QRCodeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        List<String> heard = new ArrayList<>();
        activity.requestPermissions(0, new TagHolder() {
            @Override
            public void onTagsChanged(int requestCode, String[] tags) {
                heard.add("granted");
            }

            @Override
            public void onTagsResult(int requestCode, String[] allTags, List<String> granted, List<String> denied, List<String> never) {
                heard.add("not granted");
            }
        }, Manifest.permission.RECORD_AUDIO);

        // the camera is allowed, so the ask queued behind it (request code 0) goes out next
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(183000, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(0, shadowOf(activity).getLastRequestedPermission().requestCode);
        // the system cancels that ask: an empty answer grants nothing
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(Collections.singletonList("not granted"), heard);
    }
}
