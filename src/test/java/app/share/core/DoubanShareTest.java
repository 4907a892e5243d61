package app.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.share.content.ShareContent;
import app.share.platform.ShareService;
import com.dorvinia.lizhifm.share.activities.EditPageActivity;
import com.dorvinia.lizhifm.share.douban.activities.DouBanAuthorize;
import sdk.platform.AppContext;
import standin.server.DoubanOps;
import standin.server.StandInServer;

/**
 * Douban picked in the share panel with no Douban login: the edit page opens Douban's
 * authorization page (the stand-in server's), whose redirect with the issued code ends it; the
 * code is exchanged for an access token, Douban shows as chosen on the edit page, and its share
 * button posts the text and link as a status signed in with that token (the finished post ends the
 * share for the content's listener as onShareSuccess).
 */
@RunWith(RobolectricTestRunner.class)
public class DoubanShareTest {

    @Test
    public void doubanPickedInThePanelSignsInThenPostsTheLinkAsAStatus() throws Exception {
        StandInServer server = StandInServer.shared();
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareService sharer = ShareHolder.getSharer();
        List<String> events = new CopyOnWriteArrayList<>();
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
        GridView page = (GridView) ShareManager.sharePop.optionsLayout.pageViews.get(0);
        page.performItemClick(null, 4, page.getAdapter().getItemId(4));
        EditPageActivity editPage = Robolectric.buildActivity(EditPageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult toAuthorize = shadowOf(editPage).getNextStartedActivityForResult();

        // The authorization page, as the web view would load it, links to the redirect with the code.
        String authorizeUrl = toAuthorize.intent.getStringExtra(DouBanAuthorize.LOAD_URL);
        String html;
        try (InputStream in = new URL(authorizeUrl).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher redirect = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(html, redirect.find());
        DouBanAuthorize authorize = Robolectric.buildActivity(DouBanAuthorize.class, toAuthorize.intent).setup().get();
        WebView web = (WebView) authorize.webView.webView.getView();
        // The authorization page's own address (its response_type=code is no code) loads on.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, authorizeUrl));
        assertFalse(authorize.isFinishing());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect.group(1)));
        assertTrue(authorize.isFinishing());
        Intent code = shadowOf(authorize).getResultIntent();
        int toasts = ShadowToast.shownToastCount();
        editPage.onActivityResult(toAuthorize.requestCode, shadowOf(authorize).getResultCode(), code);

        for (int i = 0; i < 100 && !sharer.getPlatformById(22).isValid(); i++) {
            Thread.sleep(100);
        }
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("one toast tells of the sign-in", toasts + 1, ShadowToast.shownToastCount());
        editPage.header.rightButton.performClick();
        List<Map<String, String>> posts = DoubanOps.postsOf(server.state);
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("success 22"), events);
        assertEquals(1, posts.size());
        assertEquals("Come and listen http://127.0.0.1/room/7", posts.get(0).get("text"));
        assertEquals("douban-app", posts.get(0).get("source"));
    }
}
