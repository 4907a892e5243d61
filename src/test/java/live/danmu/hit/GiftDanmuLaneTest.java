package live.danmu.hit;

import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;

import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.view.LiveHitLayout;
import com.alletec.redmarch.gift.view.item.LzGiftItemView;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.danmu.LiveDanmuContainer;
import com.alletec.redmarch.live.danmu.LiveDanmuLayout;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

import live.gift.panel.GiftPanelLoadTest;
import standin.server.Call;
import standin.server.GiftOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The gift danmu of the live room: a gift sent from the gift panel runs along one of the two danmu
 * lanes with its sender, and each combo hit of the same send counts up on that same lane; another
 * member's gift, polled meanwhile, runs on the other lane.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftDanmuLaneTest {

    private static <T extends View> T find(View root, Class<T> type, Predicate<T> check) {
        if (type.isInstance(root) && check.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, check);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static LiveDanmuLayout lane(LiveDanmuContainer lanes) {
        for (LiveDanmuLayout layout : lanes.layouts) {
            if (layout != null && layout.liveDanmu != null) {
                return layout;
            }
        }
        return null;
    }

    @Test
    public void sentGiftRunsOnALaneAndComboHitsCountOnIt() throws Exception {
        StandInServer server = StandInServer.shared();
        long receiver = server.state.accountFor("13900000190").uid;
        long sender = server.state.accountFor("13900000191").uid;
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7073L, "13900000191", receiver);
        View root = activity.getWindow().getDecorView();
        LiveDanmuContainer lanes = activity.findViewById(com.alletec.redmarch.live.R.id.live_danmu_container);
        Predicate<LzGiftItemView> heart = v -> LzGiftItemView.getProduct(v) != null && "Heart".equals(LzGiftItemView.getProduct(v).name);
        waitFor(() -> find(root, LzGiftItemView.class, heart) != null);
        find(root, LzGiftItemView.class, heart).performClick();

        activity.findViewById(R.id.item_send_btn).performClick();
        LiveHitLayout ring = find(root, LiveHitLayout.class, v -> true);
        assertNotNull(ring);
        waitFor(() -> lane(lanes) != null);
        LiveDanmuLayout lane = lane(lanes);
        assertEquals(sender, lane.liveDanmu.sender.userId);
        long transaction = lane.liveDanmu.timestamp;

        int before = lane.liveDanmu.repeatCount;
        ring.circleView.performClick();
        waitFor(() -> lane.liveDanmu != null && lane.liveDanmu.timestamp == transaction && lane.liveDanmu.repeatCount > before);

        // meanwhile another member's gift, polled (4693), runs on the other lane
        ServerState.Account other = server.state.accountFor("13900000192");
        LZLiveBusinessPtlbuf.RequestLiveGiveGift give = LZLiveBusinessPtlbuf.RequestLiveGiveGift.newBuilder()
                .setHead(LZModelsPtlbuf.head.newBuilder().setToken(server.state.newToken(other, "other-device")))
                .addProductIdCount(LZModelsPtlbuf.productIdCount.newBuilder().setProductId(101L).setCount(1))
                .setLiveId(7073L).setTargetUserId(receiver).build();
        server.registry.handlerOf(GiftOps.OP_GIVE_GIFT).handle(new Call(GiftOps.OP_GIVE_GIFT, give.toByteArray(), false, null, server));
        int[] ticks = {0};
        waitFor(() -> {
            // the sender keeps the combo going, so the sender's lane stays busy
            if (++ticks[0] % 20 == 0) {
                ring.circleView.performClick();
            }
            long first = lanes.layouts[0].liveDanmu == null ? 0 : lanes.layouts[0].liveDanmu.sender.userId;
            long second = lanes.layouts[1].liveDanmu == null ? 0 : lanes.layouts[1].liveDanmu.sender.userId;
            return first == sender && second == other.uid || first == other.uid && second == sender;
        });
    }
}
