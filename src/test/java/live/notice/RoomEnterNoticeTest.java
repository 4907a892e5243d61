package live.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.views.LiveUserInfoCardActivity;
import com.alletec.redmarch.live.widget.EnterLiveRoomNoticeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * "X entered the room" in the live room: the latest comments (4618) carry a notice for a user who
 * entered the channel, the room's notice view shows it, and a tap opens that user's card.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEnterNoticeTest {
    private static final long CHANNEL = 7005L;

    @Test
    public void enteredUserIsShownAndTapOpensTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.shared();
        ServerState.Account ann = server.state.accountFor("86-13900000078");
        ann.name = "Ann";
        LiveOps.Rooms.of(server.state).open(CHANNEL, 4246L, "Notice room").members.add(ann.uid);

        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        EnterLiveRoomNoticeView notice = activity.findViewById(R.id.live_enter_notice);
        waitFor(() -> notice.noticeText != null && "Ann entered the room".contentEquals(notice.noticeText.getText()));

        notice.contentView.performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveUserInfoCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(ann.uid, card.getLongExtra("userId", 0L));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
