package app.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.widget.GridView;

import app.share.content.ShareContent;

import app.share.platform.ShareService;
import sdk.platform.AppContext;

/**
 * The vendor platforms picked in the share panel. QQ and QZone, with the QQ app on the phone: the
 * link goes to the QQ app through the Tencent SDK (title, text, link), and the QQ app's answer ends
 * the share for the content's listener: done is a success, backing out a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformShareDispatchTest {
    private Activity activity;
    private ShareService sharer;
    private final List<String> events = new ArrayList<>();

    @Before
    public void openPanel() {
        AppContext.init(RuntimeEnvironment.getApplication());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sharer = ShareHolder.getSharer();
        sharer.setEventListener(new ShareService.EventListener() {
            public void onShareSuccess(int id, ShareContent shared, String message) {
                events.add("success " + id);
            }

            public void onShareCancel(int id, ShareContent shared, String message) {
                events.add("cancel " + id);
            }

            public void onShareFailed(int id, ShareContent shared, String message) {
                events.add("failed " + id);
            }
        });
        sharer.shareDefault(activity, new ShareContent("Room 7", "Come and listen", "http://127.0.0.1/room/7"));
    }

    private ShadowActivity.IntentForResult pick(int position) {
        GridView page = (GridView) ShareManager.sharePop.optionsLayout.pageViews.get(0);
        page.performItemClick(null, position, page.getAdapter().getItemId(position));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void qqPickedInThePanelSharesTheLinkThroughTheQQApp() {
        ShadowActivity.IntentForResult toQQ = pick(2);
        Intent sent = toQQ.intent;
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("Room 7", sent.getStringExtra("title"));
        assertEquals("Come and listen", sent.getStringExtra("summary"));
        assertEquals("http://127.0.0.1/room/7", sent.getStringExtra("targetUrl"));

        sharer.getPlatformById(1).onActivityResult(toQQ.requestCode, Activity.RESULT_OK, null);
        assertEquals(List.of("success 1"), events);
    }

    @Test
    public void qqImageShareWithALocalImageAndRawDataStartsOneShare() throws Exception {
        HashMap<String, String> config = new HashMap<>();
        config.put("SHARE_TYPE", "image");
        config.put("imageLocalUrl", File.createTempFile("room", ".png").getPath());
        config.put("imageRawData", "aW1hZ2U=");
        sharer.getPlatformById(1).showUserInfo(activity, config);
        assertEquals("com.tencent.mobileqq", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void qzonePickedInThePanelSharesTheLinkThroughTheQQApp() {
        ShadowActivity.IntentForResult toQZone = pick(3);
        Intent sent = toQZone.intent;
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("Room 7", sent.getStringExtra("title"));
        assertEquals("http://127.0.0.1/room/7", sent.getStringExtra("targetUrl"));

        sharer.getPlatformById(5).onActivityResult(toQZone.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("cancel 5"), events);
    }
}
