package app.live.fchannel.mic;

import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import live.fchannel.FChannelSession;
import standin.server.Call;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * A seat invitation: the channel's owner invites a listener to a guest seat (4898); the
 * listener's room shows the invitation dialog with its countdown, and accepting it (with
 * RECORD_AUDIO granted) replies (4902) and puts the listener on the seat.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatInvitationTest {
    private static final long CHANNEL = 7018L;

    @Test
    public void listenerAcceptsTheInvitationAndTakesTheSeat() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account me = LiveRooms.login("86-13900000120");
        ServerState.Account owner = server.state.accountFor("86-13900000121");
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, owner.uid, "Invite room");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");

        LiveRooms.open(CHANNEL);
        waitFor(() -> FChannelSession.getInstance().getSequence() == room.liveId && room.members.contains(me.uid)
                && server.links().stream().anyMatch(link -> link.uid == me.uid));

        // the owner's client invites the listener to seat 4
        byte[] invite = LZLiveBusinessPtlbuf.RequestLiveFChannelInviteSeatUser.newBuilder()
                .setHead(LZModelsPtlbuf.head.newBuilder().setToken(server.state.newToken(owner, "owner-device")))
                .setFChannelId(CHANNEL).setSeatIndex(4).setTargetUid(me.uid).build().toByteArray();
        server.registry.handlerOf(LiveOps.OP_INVITE_SEAT_USER).handle(new Call(LiveOps.OP_INVITE_SEAT_USER, invite, false, null, server));

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> room.seats.getOrDefault(4, 0L) == me.uid);
        waitFor(() -> FChannelSession.getInstance().isCurrentUserOnSeat());
    }

    @Test
    public void acceptingTheFirstOfTwoInvitationsLetsTheOtherRunOut() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account me = LiveRooms.login("86-13900000290");
        ServerState.Account owner = server.state.accountFor("86-13900000291");
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(7091L, owner.uid, "Two invites room");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        Activity activity = LiveRooms.open(7091L).get();
        waitFor(() -> FChannelSession.getInstance().getSequence() == room.liveId && room.members.contains(me.uid)
                && server.links().stream().anyMatch(link -> link.uid == me.uid));
        for (int seat = 4; seat <= 5; seat++) {
            byte[] invite = LZLiveBusinessPtlbuf.RequestLiveFChannelInviteSeatUser.newBuilder()
                    .setHead(LZModelsPtlbuf.head.newBuilder().setToken(server.state.newToken(owner, "owner-device")))
                    .setFChannelId(7091L).setSeatIndex(seat).setTargetUid(me.uid).build().toByteArray();
            server.registry.handlerOf(LiveOps.OP_INVITE_SEAT_USER).handle(new Call(LiveOps.OP_INVITE_SEAT_USER, invite, false, null, server));
            int shown = seat - 3;
            waitFor(() -> invitations(activity).size() == shown);
            Thread.sleep(5);
        }
        invitations(activity).get(0).findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> room.seats.getOrDefault(4, 0L) == me.uid);
        // the unanswered invitation to seat 5 is rejected when its own countdown ends
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        waitFor(room.invitations::isEmpty);
    }

    private static List<Dialog> invitations(Activity activity) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> {
            Context context = d.getContext();
            while (context instanceof ContextWrapper && context != activity) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            return context == activity;
        }).collect(Collectors.toList());
    }
}
