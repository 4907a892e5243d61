package app.live.channel.waiting;

import static com.alletec.redmarch.live.LiveRooms.started;
import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.common.ui.widget.ShapeTextView;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.fChannel.view.activity.FChannelMicSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * A listener taps an empty guest seat: with RECORD_AUDIO granted, the mic settings open on the
 * seat's waiting list (4897), whose queue button becomes usable once the list is in; the button
 * puts the listener in the queue (4896), and the list fetched again shows them first; tapped
 * again and confirmed, it takes them out (a touch taken back is no tap). In both states the
 * button is a filled shape whose word reads on it (mic-queue-joined.png, mic-queue-left.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MicWaitingQueueTest {
    private static final long CHANNEL = 7011L;
    private static final long HOST = 4246L;

    @Test
    public void emptySeatTapOpensTheQueueAndJoinsIt() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account me = LiveRooms.login("86-13900000112");
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, HOST, "Queue room");
        room.seats.put(0, HOST);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");

        LiveRoomActivity roomActivity = LiveRooms.open(CHANNEL).get();
        waitFor(() -> FChannelSession.getInstance().getSeatUserIds().contains(HOST)
                && roomActivity.findViewById(R.id.seat_panel_guest_first) != null);
        ViewGroup row = roomActivity.findViewById(R.id.seat_panel_guest_first);
        row.getChildAt(0).findViewById(R.id.avatar).performClick();

        FChannelMicSettingActivity settings = Robolectric.buildActivity(FChannelMicSettingActivity.class, started(FChannelMicSettingActivity.class)).setup().get();
        ShapeTextView button = settings.findViewById(R.id.shape_mic_on_button);
        waitFor(button::isEnabled);
        assertTrue(server.servedCount(LiveOps.OP_WAITING_SEAT_USERS, false) + server.servedCount(LiveOps.OP_WAITING_SEAT_USERS, true) > 0);

        LiveRooms.tap(button);
        waitFor(() -> room.queue.contains(me.uid));
        String first = settings.getString(R.string.live_channel_mic_on_num, "1");
        waitFor(() -> first.contentEquals(button.getText()));
        List<TextView> texts = new ArrayList<>(LiveRooms.texts(settings.findViewById(R.id.recycler_layout)));
        texts.add(button);
        LiveRooms.readable("mic-queue-joined.png", texts);
        assertNotEquals(0, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());

        // a touch the screen takes back (cancelled) is no tap: no leave dialog comes up
        Dialog before = ShadowDialog.getLatestDialog();
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());

        LiveRooms.tap(button);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> !room.queue.contains(me.uid));
        String queueUp = settings.getString(R.string.live_channel_mic_on_queue_up);
        waitFor(() -> queueUp.contentEquals(button.getText()));
        LiveRooms.readable("mic-queue-left.png", List.of(button));
        assertNotEquals(0, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
    }
}
