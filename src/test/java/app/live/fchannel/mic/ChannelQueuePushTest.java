package app.live.fchannel.mic;

import static com.alletec.redmarch.live.LiveRooms.started;
import static com.alletec.redmarch.live.LiveRooms.waitFor;

import android.view.View;
import android.widget.TextView;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;
import com.alletec.redmarch.live.fChannel.view.activity.FChannelMicSettingActivity;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelSession;
import standin.server.Call;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The channel push (4879): a super admin sits in the room when another listener joins the waiting
 * queue; the server pushes the queue's size, FChannelEnterPresenter hands it to the push
 * dispatcher, and the input bar's badge shows the number waiting. From the mic settings' waiting
 * list the admin then seats the listener (4895).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelQueuePushTest {
    private static final long CHANNEL = 7012L;

    @Test
    public void queueJoinedByAnotherUserShowsOnTheBadgeAndTheAdminSeatsThem() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account me = LiveRooms.login("86-13900000113");
        ServerState.Account other = server.state.accountFor("86-13900000114");
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, 4249L, "Push room");
        room.roles.put(me.uid, 4);

        LiveRoomActivity activity = LiveRooms.open(CHANNEL).get();
        waitFor(() -> FChannelSession.getInstance().getSequence() == room.liveId
                && (FChannelAdminSession.getInstance().getLocalAdminType(me.uid) & 4) > 0
                && server.links().stream().anyMatch(link -> link.uid == me.uid));

        // the other listener's client, in the channel, queues up for a seat
        room.members.add(other.uid);
        byte[] queueUp = LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.newBuilder()
                .setHead(LZModelsPtlbuf.head.newBuilder().setToken(server.state.newToken(other, "other-device")))
                .setChannelId(CHANNEL).setSequence(1).build().toByteArray();
        server.registry.handlerOf(LiveOps.OP_SEAT_QUEUEUP).handle(new Call(LiveOps.OP_SEAT_QUEUEUP, queueUp, false, null, server));
        TextView badge = activity.findViewById(R.id.on_call_user_num);
        waitFor(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));

        // mic settings, waiting list tab: the row's action seats the listener
        activity.<LiveEmojiMsgEditor>findViewById(R.id.live_emoji_editor).lineIcon.performClick();
        FChannelMicSettingActivity settings = Robolectric.buildActivity(FChannelMicSettingActivity.class, started(FChannelMicSettingActivity.class)).setup().get();
        settings.viewPager.setCurrentItem(1);
        waitFor(() -> settings.findViewById(R.id.fchannel_call_item_action) != null
                && settings.findViewById(R.id.fchannel_call_item_action).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.fchannel_call_item_action).performClick();
        waitFor(() -> room.seats.containsValue(other.uid) && !room.queue.contains(other.uid));
    }
}
