package app.live.channel.waiting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.fChannel.view.activity.FChannelMicSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.session.store.LoginManager;
import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * A listener taps an empty guest seat: with RECORD_AUDIO granted, the mic settings open on the
 * seat's waiting list (4897), whose queue button becomes usable once the list is in.
 */
@RunWith(RobolectricTestRunner.class)
public class MicWaitingQueueTest {
    private static final long CHANNEL = 7011L;
    private static final long HOST = 4246L;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void emptySeatTapOpensTheQueueAndJoinsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerState.Account me = server.state.accountFor("86-13900000112");
        LoginManager.getSession().setSessionUid(me.uid);
        LoginManager.getSession().setValue(14, server.state.newToken(me, "test-device"));
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, HOST, "Queue room");
        room.seats.put(0, HOST);
        shadowOf(app).grantPermissions("android.permission.RECORD_AUDIO");

        LiveRoomActivity roomActivity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        waitFor(() -> FChannelSession.getInstance().getSeatUserIds().contains(HOST)
                && roomActivity.findViewById(R.id.seat_panel_guest_first) != null);
        ViewGroup row = roomActivity.findViewById(R.id.seat_panel_guest_first);
        row.getChildAt(0).findViewById(R.id.avatar).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && FChannelMicSettingActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });

        FChannelMicSettingActivity settings = Robolectric.buildActivity(FChannelMicSettingActivity.class, started[0]).setup().get();
        waitFor(() -> settings.findViewById(R.id.shape_mic_on_button) != null
                && settings.findViewById(R.id.shape_mic_on_button).isEnabled());
        assertTrue(server.servedCount(LiveOps.OP_WAITING_SEAT_USERS, false) + server.servedCount(LiveOps.OP_WAITING_SEAT_USERS, true) > 0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
