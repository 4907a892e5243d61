package live.broadcast.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.View;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.brocastcommon.views.LuckBagMsgNoticeView;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.GiftOps;
import standin.server.LiveOps;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * Broadcast and luck-bag notices in the live room: the room polls the broadcast comments (4642)
 * and runs each new one across its notice bar, the highest type first; a luck bag (type 1) plays
 * its SVGA movie, and the next notice follows when it ends.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckBagNoticeTest {
    private static final long CHANNEL = 7007L;

    @Test
    public void broadcastNoticeRunsAcrossTheRoom() throws Exception {
        StandInServer server = StandInServer.shared();
        LiveOps.Rooms.of(server.state).open(CHANNEL, 4247L, "Broadcast room");
        TalkOps.Talk talk = TalkOps.Talk.of(server.state);
        talk.broadcast("Ann opened a luck bag!", 0, "", null);

        Application app = RuntimeEnvironment.getApplication();
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        LuckBagMsgNoticeView notice = activity.findViewById(R.id.live_luck_bag_notice);
        waitFor(() -> "Ann opened a luck bag!".contentEquals(notice.messageText.getText()));

        // a type-1 luck bag plays its movie first; when it ends, the next notice follows
        talk.broadcast("Bob's lucky bag", 1, "", server.url() + GiftOps.MOUNT_PATH);
        talk.broadcast("Cid opened a luck bag!", 0, "", null);
        waitFor(() -> notice.message != null && notice.message.type == 1 && notice.giftSvgaView.getVisibility() == View.VISIBLE);
        waitFor(() -> "Cid opened a luck bag!".contentEquals(notice.messageText.getText()));
    }

    @Test
    public void noticeTakesItsBackgroundImage() throws Exception {
        StandInServer server = StandInServer.shared();
        LiveOps.Rooms.of(server.state).open(CHANNEL + 1, 4247L, "Background room");
        Application app = RuntimeEnvironment.getApplication();
        File image = new File(app.getCacheDir(), "notice_bg.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TalkOps.Talk talk = TalkOps.Talk.of(server.state);
        talk.broadcasts.add(LZModelsPtlbuf.broadcastComment.newBuilder().setId(talk.lastId.incrementAndGet())
                .setContent("Dee opened a golden bag!").setBackgroundImageUrl(image.getPath()).build());

        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL + 1)).setup().get();
        LuckBagMsgNoticeView notice = activity.findViewById(R.id.live_luck_bag_notice);
        waitFor(() -> "Dee opened a golden bag!".contentEquals(notice.messageText.getText())
                && notice.messageText.getBackground() instanceof NinePatchDrawable);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
