package app.share.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.share.content.ShareContent;
import app.share.platform.ShareService;
import sdk.platform.AppContext;

/**
 * Sharing a link with the app's share service: the channels come from the share config file
 * (system share alone), so the share goes straight to the system chooser with the text and link,
 * and the chooser's result ends the share as a success for the content's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemShareTest {

    @Test
    public void linkGoesToTheSystemChooserAndItsResultEndsTheShare() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareService sharer = ShareHolder.getSharer();
        List<String> ends = new ArrayList<>();
        sharer.setEventListener(new ShareService.EventListener() {
            public void onShareSuccess(int id, ShareContent content, String message) {
                ends.add("success " + id + " " + content.getShareTitle());
            }

            public void onShareCancel(int id, ShareContent content, String message) {
                ends.add("cancel " + id);
            }

            public void onShareFailed(int id, ShareContent content, String message) {
                ends.add("failed " + id);
            }
        });

        sharer.shareDefault(activity, new ShareContent("Room 7", "Come and listen", "http://127.0.0.1/room/7"));

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Come and listen http://127.0.0.1/room/7", send.getStringExtra(Intent.EXTRA_TEXT));

        sharer.getPlatformById(15).onActivityResult(200, Activity.RESULT_OK, null);
        assertEquals(List.of("success 15 Room 7"), ends);
    }
}
