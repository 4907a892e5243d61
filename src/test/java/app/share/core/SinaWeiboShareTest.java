package app.share.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.share.content.ShareContent;
import app.share.platform.ShareService;
import sdk.platform.AppContext;
import standin.server.StandInServer;
import standin.server.WeiboOps;

/**
 * Sina Weibo picked in the share panel, with the Weibo app on the phone and a Weibo account bound:
 * the share posts the text and link as a status to the Weibo API (the stand-in server), signed in
 * with the account's token, and the finished post ends the share for the content's listener as
 * onShareSuccess.
 */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboShareTest {

    @Test
    public void weiboPickedInThePanelPostsTheLinkAsAStatus() throws Exception {
        StandInServer server = StandInServer.shared();
        AppContext.init(RuntimeEnvironment.getApplication());
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        weibo.setLongVersionCode(3);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareService sharer = ShareHolder.getSharer();
        sharer.getPlatformById(6).setUserId("{\"weibo\":\"5001\",\"token\":\"weibo-token-5001\"}");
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
        page.performItemClick(null, 5, page.getAdapter().getItemId(5));

        List<Map<String, String>> posts = WeiboOps.postsOf(server.state);
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("success 6"), events);
        assertEquals(1, posts.size());
        assertEquals("update", posts.get(0).get("api"));
        assertEquals("weibo-token-5001", posts.get(0).get("access_token"));
        assertEquals("Come and listen http://127.0.0.1/room/7", posts.get(0).get("status"));
    }
}
