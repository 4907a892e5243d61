package app.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.alletec.redmarch.ProgramStartTest;
import com.dorvinia.lizhifm.share.base.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.share.content.ShareContent;
import app.share.platform.ShareService;
import sdk.platform.AppContext;

/**
 * Sharing a link with the app's share service: the channels of the share config file (WeChat,
 * system share, QQ, QZone, Douban) show in the share panel with a copy-link item, each word on one line in its
 * circle; copying puts the link on the
 * clipboard, and picking system share sends text and link to the system chooser, whose result
 * ends the share as a success for the content's listener.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePanelTest {
    private Activity activity;
    private ShareService sharer;
    private final List<String> events = new ArrayList<>();
    private final ShareContent content = new ShareContent("Room 7", "Come and listen", "http://127.0.0.1/room/7");

    @Before
    public void openPanel() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sharer = ShareHolder.getSharer();
        sharer.setStateListener(id -> events.add("picked " + id));
        sharer.setEventListener(new ShareService.EventListener() {
            public void onShareSuccess(int id, ShareContent shared, String message) {
                events.add("success " + id + " " + shared.getShareTitle());
            }

            public void onShareCancel(int id, ShareContent shared, String message) {
                events.add("cancel " + id);
            }

            public void onShareFailed(int id, ShareContent shared, String message) {
                events.add("failed " + id);
            }
        });
        sharer.shareDefault(activity, content);
        assertTrue(ShareManager.isPopShowing());
    }

    private void pick(int position) {
        GridView page = (GridView) ShareManager.sharePop.optionsLayout.pageViews.get(0);
        assertEquals(7, page.getAdapter().getCount());
        page.performItemClick(null, position, page.getAdapter().getItemId(position));
    }

    @Test
    public void eachPlatformsWordShowsOnOneLine() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = (GridView) ShareManager.sharePop.optionsLayout.pageViews.get(0);
        assertEquals(7, page.getChildCount());
        for (int i = 0; i < 7; i++) {
            TextView word = page.getChildAt(i).findViewById(R.id.txt_iconfont);
            assertEquals(word.getText().toString(), 1, word.getLineCount());
        }
        new File("target/screens").mkdirs();
        ProgramStartTest.show(page.getRootView(), "share panel", new File("target/screens/share-panel.png"));
        ShareManager.dismissPop();
    }

    @Test
    public void copyLinkPutsTheLinkOnTheClipboard() {
        pick(6);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1/room/7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(List.of("cancel 21", "picked 21"), events);
        assertFalse(ShareManager.isPopShowing());
    }

    @Test
    public void closingThePanelWithoutAPickCancelsTheShare() {
        ShareManager.dismissPop();
        assertEquals(List.of("cancel -1"), events);
    }

    @Test
    public void systemSharePickedInThePanelGoesToTheChooserAndItsResultEndsTheShare() {
        pick(1);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Come and listen http://127.0.0.1/room/7", send.getStringExtra(Intent.EXTRA_TEXT));

        sharer.getPlatformById(15).onActivityResult(200, Activity.RESULT_OK, null);
        assertEquals(List.of("picked 15", "success 15 Room 7"), events);
    }
}
