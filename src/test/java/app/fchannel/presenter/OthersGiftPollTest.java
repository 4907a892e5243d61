package app.fchannel.presenter;

import static live.gift.panel.GiftPanelLoadTest.served;
import static live.gift.panel.GiftPanelLoadTest.waitFor;


import com.alletec.redmarch.live.LiveRoomActivity;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alletec.redmarch.live.danmu.LiveDanmuContainer;
import com.alletec.redmarch.live.danmu.LiveDanmuLayout;
import live.fchannel.FChannelSession;
import live.gift.panel.GiftPanelLoadTest;
import standin.server.Call;
import standin.server.GiftOps;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * A gift another user sends in the room reaches this user through the room's gift-effect polling
 * (4693) and runs along a danmu lane with its sender.
 */
@RunWith(RobolectricTestRunner.class)
public class OthersGiftPollTest {

    @Test
    public void anotherUsersGiftArrivesByPollingAndRunsOnALane() throws Exception {
        StandInServer server = StandInServer.shared();
        long host = server.state.accountFor("13900000210").uid;
        ServerState.Account other = server.state.accountFor("13900000212");
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7076L, "13900000211", host);
        long liveId = LiveOps.Rooms.of(server.state).rooms.get(7076L).liveId;
        waitFor(() -> FChannelSession.getInstance().getSequence() == liveId);

        LZLiveBusinessPtlbuf.RequestLiveGiveGift give = LZLiveBusinessPtlbuf.RequestLiveGiveGift.newBuilder()
                .setHead(LZModelsPtlbuf.head.newBuilder().setToken(server.state.newToken(other, "other-device")))
                .addProductIdCount(LZModelsPtlbuf.productIdCount.newBuilder().setProductId(102L).setCount(1))
                .setLiveId(liveId).setTargetUserId(host).build();
        server.registry.handlerOf(GiftOps.OP_GIVE_GIFT).handle(new Call(GiftOps.OP_GIVE_GIFT, give.toByteArray(), false, null, server));
        int polls = served(LiveOps.OP_GIFT_POLLING);

        LiveDanmuContainer lanes = activity.findViewById(com.alletec.redmarch.live.R.id.live_danmu_container);
        waitFor(() -> {
            for (LiveDanmuLayout lane : lanes.layouts) {
                if (lane != null && lane.liveDanmu != null && lane.liveDanmu.sender.userId == other.uid) {
                    return served(LiveOps.OP_GIFT_POLLING) > polls;
                }
            }
            return false;
        });
    }
}
