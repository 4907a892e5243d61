package live.broadcast.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.brocastcommon.views.LuckBagMsgNoticeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.LiveOps;
import standin.server.StandInServer;
import standin.server.TalkOps;

/**
 * Broadcast and luck-bag notices in the live room: the room polls the broadcast comments (4642)
 * and runs each new one across its notice bar, the highest type first.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckBagNoticeTest {
    private static final long CHANNEL = 7007L;

    @Test
    public void broadcastNoticeRunsAcrossTheRoom() throws Exception {
        StandInServer server = StandInServer.shared();
        LiveOps.Rooms.of(server.state).open(CHANNEL, 4247L, "Broadcast room");
        TalkOps.Talk.of(server.state).broadcast("Ann opened a luck bag!", 0, "");

        Application app = RuntimeEnvironment.getApplication();
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        LuckBagMsgNoticeView notice = activity.findViewById(R.id.live_luck_bag_notice);
        waitFor(() -> "Ann opened a luck bag!".contentEquals(notice.messageText.getText()));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
