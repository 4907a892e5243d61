package app.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.share.content.ShareContent;
import app.share.platform.ShareService;
import sdk.platform.AppContext;
import standin.server.StandInServer;
import standin.server.WeiboOps;

/**
 * The rules a Sina Weibo share rests on: without a Weibo app that can share, picking Weibo only
 * tells so and posts nothing; a cover image given by its https address goes with the status by its
 * http address (statuses/upload_url_text); image data that decodes to no picture fails the share.
 */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboShareRulesTest {

    private List<Map<String, String>> pickWeibo(long weiboVersion, ShareContent content) throws Exception {
        StandInServer server = StandInServer.shared();
        AppContext.init(RuntimeEnvironment.getApplication());
        if (weiboVersion >= 0) {
            PackageInfo weibo = new PackageInfo();
            weibo.packageName = "com.sina.weibo";
            weibo.setLongVersionCode(weiboVersion);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareService sharer = ShareHolder.getSharer();
        sharer.getPlatformById(6).setUserId("{\"weibo\":\"5002\",\"token\":\"weibo-token-5002\"}");
        sharer.shareDefault(activity, content);
        GridView page = (GridView) ShareManager.sharePop.optionsLayout.pageViews.get(0);
        page.performItemClick(null, 5, page.getAdapter().getItemId(5));
        ShadowLooper.idleMainLooper();
        return WeiboOps.postsOf(server.state);
    }

    @Test
    public void withoutAWeiboAppThatSharesPickingWeiboOnlyTellsSo() throws Exception {
        List<Map<String, String>> posts = null;
        for (long version : new long[]{-1, 0}) {
            posts = pickWeibo(version, new ShareContent("Room 7", "Come and listen", "http://127.0.0.1/room/7"));
        }
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Weibo is not installed or cannot share", ShadowToast.getTextOfLatestToast());
        assertTrue(posts.stream().noneMatch(post -> post.get("status").endsWith("room/7")));
    }

    @Test
    public void aCoverImageGoesWithTheStatusByItsHttpAddress() throws Exception {
        ShareContent content = new ShareContent("Room 8", "Come and listen", "http://127.0.0.1/room/8");
        content.imageUrl = "https://127.0.0.1/cover/8.png";
        List<Map<String, String>> posts = pickWeibo(3, content);
        for (int i = 0; i < 100 && posts.isEmpty(); i++) {
            Thread.sleep(100);
        }
        Map<String, String> post = posts.get(posts.size() - 1);
        assertEquals("upload_url_text", post.get("api"));
        assertEquals("http://127.0.0.1/cover/8.png", post.get("url"));
        assertEquals("Come and listen http://127.0.0.1/room/8", post.get("status"));
    }

    @Test
    public void imageDataThatIsNoPictureFailsTheShare() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        AppContext.init(RuntimeEnvironment.getApplication());
        List<String> events = new CopyOnWriteArrayList<>();
        ShareHolder.getSharer().setEventListener(new ShareService.EventListener() {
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
        ShareContent content = new ShareContent("Room 9", "Come and listen", null);
        HashMap<String, String> params = new HashMap<>();
        params.put("SHARE_TYPE", "image");
        params.put("text", "Come and listen");
        params.put("imageRawData", java.util.Base64.getEncoder().encodeToString("no picture".getBytes()));
        content.setPlatformParams(6, params);
        pickWeibo(3, content);
        for (int i = 0; i < 50 && events.isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("failed 6"), events);
    }
}
