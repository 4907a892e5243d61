package com.alletec.redmarch.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.common.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.dialog.SelectionDialog;
import app.share.core.ShareManager;
import standin.server.StandInServer;
import standin.server.WebOps;

/**
 * The web page's title bar shows its back and "more" buttons, and "share" once a shareable page's title arrives;
 * "more" opens the bottom selection list: a shareable page offers refresh and "open in other browser", which hands
 * the page's URL to a browser; its rows are 52dp tall. At 320dp and 360dp a long title stays on one line, cut short, between Back and
 * Share. "share" opens the share panel with the page's title and URL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageMoreMenuTest {

    @Test
    public void moreMenuOpensThePageInABrowser() throws Exception {
        String url = StandInServer.shared().url() + WebOps.PAGE_PATH;
        Intent intent = BaseWebViewActivity.intentFor(RuntimeEnvironment.getApplication(), url, null)
                .putExtra("url_shareable", true);
        BaseWebViewActivity activity = null;
        for (String width : new String[] {"w320dp", "w360dp"}) {
            RuntimeEnvironment.setQualifiers(width + "-h640dp");
            activity = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
            // the title bar's buttons show their words (placeholders of the missing glyphs)
            assertEquals("Back|More", activity.header.leftButtonImg.getText() + "|" + activity.header.rightButtonText.getText());
            // once the title arrives, a shareable page shows its share button beside "more"
            WebView web = (WebView) activity.webView.getWebView();
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Service agreement of the wallet and its top-ups");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, activity.header.rightButton1.getVisibility());
            assertEquals("Share", activity.header.rightButton1Text.getText().toString());
            // Back, the title (one line, cut short), Share and More stand apart, in that order, on the screen
            Header header = activity.header;
            assertEquals(1, header.titleView.getLineCount());
            assertTrue(width, header.titleView.getLayout().getEllipsisCount(0) > 0);
            int edge = 0;
            int[] at = new int[2];
            for (View view : new View[] {header.leftButton, header.titleView, header.rightButton1, header.rightButton}) {
                view.getLocationOnScreen(at);
                assertTrue(width + " " + view.getId() + " at " + at[0] + " < " + edge, at[0] >= edge);
                edge = at[0] + view.getWidth();
            }
            assertTrue(width, edge <= header.getWidth());
            new File("target/screens").mkdirs();
            ProgramStartTest.show(activity, new File("target/screens/web-page-header-" + width + ".png"));
        }
        // Share opens the share panel with the page's title and URL, its platforms' words shown
        activity.header.rightButton1.performClick();
        assertTrue(ShareManager.isPopShowing());
        assertEquals("Service agreement of the wallet and its top-ups " + url,
                ShareManager.getInstance().shareProvider.getShareTitle() + " " + ShareManager.getInstance().shareProvider.url);
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = (GridView) ShareManager.sharePop.optionsLayout.pageViews.get(0);
        StringBuilder platforms = new StringBuilder();
        for (int i = 0; i < page.getChildCount(); i++) {
            platforms.append(((TextView) page.getChildAt(i).findViewById(R.id.txt_iconfont)).getText()).append('|');
        }
        assertEquals("Moments|Share|QQ|QZone|Douban|Weibo|Link|", platforms.toString());
        ProgramStartTest.show(page.getRootView(), "web page share panel", new File("target/screens/web-page-share-panel.png"));
        ShareManager.dismissPop();
        activity.header.rightButton.performClick();

        SelectionDialog dialog = (SelectionDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.pop_listview);
        assertEquals(2, list.getAdapter().getCount());
        // each row shows its word and keeps its 52dp height
        shadowOf(Looper.getMainLooper()).idle();
        String[] words = {"Refresh", "Open in browser"};
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(words[i], ((TextView) row.findViewById(R.id.title_name)).getText().toString());
            assertTrue(row.getHeight() >= 52 * activity.getResources().getDisplayMetrics().density);
        }
        ProgramStartTest.show(dialog.getWindow().getDecorView(), "more menu", new File("target/screens/web-page-more-menu.png"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.list_item).performClick();

        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
    }
}
