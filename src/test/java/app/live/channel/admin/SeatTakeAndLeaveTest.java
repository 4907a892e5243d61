package app.live.channel.admin;

import static com.alletec.redmarch.live.LiveRooms.started;
import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;
import com.alletec.redmarch.live.fChannel.view.activity.FChannelMicSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import live.bottomdialog.LiveBottomListDialog;
import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The owner takes an empty guest seat from its menu (4894) in a room on the server's default
 * audio engine: a seat locked meanwhile is refused with the server's text, the free seat 5 seats
 * the owner on 5; the owner leaves it from the mic settings, and seat polling (4884) goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatTakeAndLeaveTest {
    private static final long CHANNEL = 7041L;

    @Test
    public void ownerTakesSeatFiveThenLeavesItAndPollingGoesOn() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account me = LiveRooms.login("86-13900000141");
        ServerState.Account other = server.state.accountFor("86-13900000142");
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, me.uid, "Take seat room");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        LiveRoomActivity activity = LiveRooms.open(CHANNEL).get();
        FChannelSession session = FChannelSession.getInstance();
        waitFor(() -> activity.findViewById(R.id.seat_panel_guest_second) != null && session.getSeatAttribute(5) == 1);

        // the menu offers the seat, but it is locked before the tap: the refusal's text shows
        openMenu(activity, 5);
        room.locked.add(5);
        takeSeat();
        waitFor(() -> "This seat can't be taken".equals(ShadowToast.getTextOfLatestToast()));
        room.locked.remove(5);
        openMenu(activity, 5);
        takeSeat();
        waitFor(() -> Long.valueOf(me.uid).equals(room.seats.get(5)) && session.getCurrentUserSeatIndex() == 5);

        activity.<LiveEmojiMsgEditor>findViewById(R.id.live_emoji_editor).lineIcon.performClick();
        FChannelMicSettingActivity settings = Robolectric.buildActivity(FChannelMicSettingActivity.class, started(FChannelMicSettingActivity.class)).setup().get();
        waitFor(() -> settings.findViewById(R.id.tv_micoff) != null);
        settings.findViewById(R.id.tv_micoff).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> !room.seats.containsValue(me.uid) && !session.isCurrentUserOnSeat());
        room.seats.put(6, other.uid);
        waitFor(() -> session.getSeatUserIds().contains(other.uid));
    }

    /** Taps the empty guest seat (5..8 are the second row), which opens its menu. */
    private static void openMenu(LiveRoomActivity activity, int seat) throws InterruptedException {
        ViewGroup row = activity.findViewById(R.id.seat_panel_guest_second);
        Dialog before = ShadowDialog.getLatestDialog();
        row.getChildAt(seat - 5).findViewById(R.id.avatar).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof LiveBottomListDialog);
    }

    /** The menu's second row: lock 0, take the seat 1, cancel 2. */
    private static void takeSeat() {
        ((LiveBottomListDialog) ShadowDialog.getLatestDialog()).itemContainer.getChildAt(1).findViewById(R.id.view_text).performClick();
    }
}
