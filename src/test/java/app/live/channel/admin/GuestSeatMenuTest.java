package app.live.channel.admin;

import static com.alletec.redmarch.live.LiveRooms.started;
import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.views.LiveUserInfoCardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import live.bottomdialog.LiveBottomListDialog;
import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The guest seats' menus as the channel's owner uses them: on a seated guest, view the user's card,
 * give and take the admin role through "Set role" (4903, 4904), close the mic (4900)
 * and take the guest off the seat (4895); take over another guest's seat (4901); on the empty
 * seat left behind, lock it (4899). The panel follows each change through seat polling (4884).
 * The menu's title and rows read on its dark sheet (target/screens/seat-menu.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuestSeatMenuTest {
    private static final long CHANNEL = 7013L;
    private LiveRoomActivity activity;

    @Test
    public void ownerViewsClosesMicKicksTakesOverAndLocksGuestSeats() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account me = LiveRooms.login("86-13900000115");
        ServerState.Account first = server.state.accountFor("86-13900000116");
        ServerState.Account second = server.state.accountFor("86-13900000117");
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, me.uid, "Seat menu room");
        room.seats.put(2, first.uid);
        room.seats.put(3, second.uid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");

        activity = LiveRooms.open(CHANNEL).get();
        FChannelSession session = FChannelSession.getInstance();
        waitFor(() -> session.getSeatUserIds().contains(second.uid) && activity.findViewById(R.id.seat_panel_guest_first) != null);

        // the seated guest's menu: the seat and the user as its title, then the rows
        Dialog shown = ShadowDialog.getLatestDialog();
        activity.<ViewGroup>findViewById(R.id.seat_panel_guest_first).getChildAt(1).findViewById(R.id.avatar).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof LiveBottomListDialog);
        LiveBottomListDialog menu = (LiveBottomListDialog) ShadowDialog.getLatestDialog();
        List<TextView> texts = LiveRooms.texts(menu.contentView);
        List<String> words = new ArrayList<>();
        for (TextView text : texts) {
            words.add(text.getText().toString());
        }
        assertEquals(Arrays.asList("Seat 2: " + first.name, "View profile", "Close mic", "Off the seat",
                "Take over this seat", "Set role", "Cancel"), words);
        LiveRooms.readable("seat-menu.png", texts);
        menu.dismiss();
        // view card 0, close mic 1, take off the seat 2, take over 3, authorize 4, cancel 5
        choose(2, 0);
        assertEquals(first.uid, started(LiveUserInfoCardActivity.class).getLongExtra("userId", 0));
        // roles: host 0, super admin 1, admin 2, guest 3, cancel 4; each reads the guest's roles anew
        authorize(2, 2);
        waitFor(() -> (room.roles.getOrDefault(first.uid, 0) & 8) != 0);
        authorize(2, 2);
        waitFor(() -> (room.roles.getOrDefault(first.uid, 0) & 8) == 0);
        choose(2, 1);
        waitFor(() -> room.micOff.contains(first.uid) && session.getSeatStateByIndex(2) == 2);
        choose(2, 2);
        confirm();
        waitFor(() -> !room.seats.containsKey(2) && !session.getSeatUserIds().contains(first.uid));
        choose(3, 3);
        confirm();
        waitFor(() -> room.seats.get(3) == me.uid && session.isCurrentUserOnSeat());
        // the empty seat: lock 0, cancel 3
        choose(2, 0);
        waitFor(() -> room.locked.contains(2) && session.getSeatAttribute(2) == 2);
    }

    /** Taps the guest seat and the menu row at [row]. */
    private void choose(int seat, int row) throws InterruptedException {
        ViewGroup firstRow = activity.findViewById(R.id.seat_panel_guest_first);
        Dialog before = ShadowDialog.getLatestDialog();
        firstRow.getChildAt(seat - 1).findViewById(R.id.avatar).performClick();
        pick(before, row);
    }

    /** Opens the guest seat's "Set authorization", chooses the role row at [row] and confirms. */
    private void authorize(int seat, int row) throws InterruptedException {
        choose(seat, 4);
        pick(ShadowDialog.getLatestDialog(), row);
        confirm();
    }

    /** Waits for a new bottom menu after [before] and taps its row at [row]. */
    private static void pick(Dialog before, int row) throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof LiveBottomListDialog);
        ((LiveBottomListDialog) ShadowDialog.getLatestDialog()).itemContainer.getChildAt(row).findViewById(R.id.view_text).performClick();
    }

    private static void confirm() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }
}
