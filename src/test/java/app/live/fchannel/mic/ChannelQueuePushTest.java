package app.live.fchannel.mic;

import static com.alletec.redmarch.live.LiveRooms.started;
import static com.alletec.redmarch.live.LiveRooms.waitFor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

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
 * list, where each of the two queued listeners' rows shows its rank, name and action apart
 * (target/screens/mic-list.png), the admin then seats the first listener (4895).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

        ServerState.Account third = server.state.accountFor("86-13900000195");
        room.members.add(third.uid);
        room.queue.add(third.uid);

        // mic settings, waiting list tab: both rows read; the first row's action seats its listener
        activity.<LiveEmojiMsgEditor>findViewById(R.id.live_emoji_editor).lineIcon.performClick();
        FChannelMicSettingActivity settings = Robolectric.buildActivity(FChannelMicSettingActivity.class, started(FChannelMicSettingActivity.class)).setup().get();
        settings.viewPager.setCurrentItem(1, false);
        RecyclerView list = settings.findViewById(R.id.recycler_layout);
        waitFor(() -> LiveRooms.texts(list).size() == 6);
        List<TextView> texts = LiveRooms.texts(list);
        assertEquals(List.of(other.name, third.name), List.of(texts.get(1).getText().toString(), texts.get(4).getText().toString()));
        LiveRooms.readable("mic-list.png", texts);
        settings.findViewById(R.id.fchannel_call_item_action).performClick();
        waitFor(() -> room.seats.containsValue(other.uid) && !room.queue.contains(other.uid));
    }
}
