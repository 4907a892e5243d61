package live.danmu.hit;

import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.view.LiveHitLayout;
import com.alletec.redmarch.gift.view.item.LzGiftItemView;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.danmu.LiveDanmuContainer;
import com.alletec.redmarch.live.danmu.LiveDanmuLayout;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import gift.effect.event.GiftEffectTypeEvent;
import live.gift.panel.GiftPanelLoadTest;
import standin.server.Call;
import standin.server.GiftOps;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The gift danmu of the live room: a gift sent from the gift panel runs along one of the two danmu
 * lanes with its sender, reading x1, and each combo hit of the same send counts up by one on that
 * same lane; another member's gift, polled meanwhile, runs on the other lane, reading x1 and
 * counting on with its hits. The two lanes at once stand apart, each sender's name whole. A hit's
 * answer handed on late, after the next one's, leaves the lane's count where it is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    /** Keeps the answers that reach the lanes' controller (LiveHitController). */
    public static class Answers {
        final List<GiftEffectTypeEvent> handedOn = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onAnswer(GiftEffectTypeEvent event) {
            handedOn.add(event);
        }
    }

    @Test
    public void sentGiftRunsOnALaneAndComboHitsCountOnIt() throws Exception {
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        StandInServer server = StandInServer.shared();
        long receiver = server.state.accountFor("13900000190").uid;
        long sender = server.state.accountFor("13900000191").uid;
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7073L, "13900000191", receiver);
        View root = activity.getWindow().getDecorView();
        LiveDanmuContainer lanes = activity.findViewById(com.alletec.redmarch.live.R.id.live_danmu_container);
        Predicate<LzGiftItemView> heart = v -> LzGiftItemView.getProduct(v) != null && "Heart".equals(LzGiftItemView.getProduct(v).name);
        waitFor(() -> find(root, LzGiftItemView.class, heart) != null);
        find(root, LzGiftItemView.class, heart).performClick();
        // animation frames now follow the clock, so the ring's 3 s sweep runs beside the lanes'
        // 4 s countdown as on a phone, not to its end within one step
        ShadowChoreographer.setPaused(true);

        activity.findViewById(R.id.item_send_btn).performClick();
        LiveHitLayout ring = find(root, LiveHitLayout.class, v -> true);
        assertNotNull(ring);
        waitFor(() -> lane(lanes) != null);
        LiveDanmuLayout lane = lane(lanes);
        assertEquals(sender, lane.liveDanmu.sender.userId);
        long transaction = lane.liveDanmu.timestamp;

        // one gift reads x1, and each hit its own count (the server's sums 2 and 3)
        assertEquals(1, lane.liveDanmu.repeatCount);
        for (int hit = 2; hit <= 3; hit++) {
            int count = hit;
            ring.circleView.performClick();
            waitFor(() -> lane.liveDanmu != null && lane.liveDanmu.timestamp == transaction && lane.liveDanmu.repeatCount >= count);
            assertEquals(count, lane.liveDanmu.repeatCount);
        }
        // the x2 answer handed on again after the x3 one (as the answers' callbacks may run) leaves x3
        GiftEffectTypeEvent late = answers.handedOn.stream().filter(e -> e.value.getTransactionId() == transaction
                && e.value.getRepeatEffect() != null && e.value.getRepeatEffect().getSum() == 2).findFirst().get();
        EventBus.getDefault().unregister(answers);
        EventBus.getDefault().post(new GiftEffectTypeEvent(late.type, late.value));
        assertEquals(3, lane.liveDanmu.repeatCount);

        // meanwhile another member's gift, polled (4693), runs on the other lane, reading x1
        ServerState.Account other = server.state.accountFor("13900000192");
        long otherCombo = give(server, other, receiver, 0, 1);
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
        LiveDanmuLayout otherLane = lanes.layouts[lanes.layouts[0].liveDanmu.sender.userId == other.uid ? 0 : 1];
        assertEquals(1, otherLane.liveDanmu.repeatCount);
        // the two lanes stand apart on the screen, each sender's name whole inside its own lane
        ring.circleView.performClick();
        waitFor(() -> Arrays.stream(lanes.layouts).allMatch(l -> l.liveDanmu != null && l.getVisibility() == View.VISIBLE
                && Math.abs(l.getTranslationX()) < 1));
        int[][] rows = new int[2][];
        for (int i = 0; i < 2; i++) {
            TextView name = lanes.layouts[i].nameText;
            View row = (View) name.getParent().getParent();
            int[] at = new int[2];
            int[] nameAt = new int[2];
            row.getLocationOnScreen(at);
            name.getLocationOnScreen(nameAt);
            assertEquals(lanes.layouts[i].liveDanmu.sender.name, name.getText().toString());
            assertTrue(name.getLayout().getHeight() <= name.getHeight() && name.getLayout().getLineWidth(0) <= name.getWidth());
            assertTrue(nameAt[1] >= at[1] && nameAt[1] + name.getHeight() <= at[1] + row.getHeight());
            rows[i] = new int[] {at[1], at[1] + row.getHeight()};
        }
        assertTrue(rows[0][1] <= rows[1][0] || rows[1][1] <= rows[0][0]);
        new File("target/screens").mkdirs();
        ProgramStartTest.show(activity, new File("target/screens/gift-danmu-lanes.png"));
        // its two more hits (the server's sums 2 and 3) come while its lane leaves (its 4 s are up)
        // and the sender's lane is busy: they wait in the queue, polled with the clock standing,
        // and count on to x3 once a lane is free (on whichever lane that is)
        waitFor(() -> !otherLane.active && otherLane.shouldShow);
        give(server, other, receiver, otherCombo, 1);
        give(server, other, receiver, otherCombo, 2);
        int polls = GiftPanelLoadTest.served(LiveOps.OP_GIFT_POLLING);
        for (int i = 0; i < 200 && GiftPanelLoadTest.served(LiveOps.OP_GIFT_POLLING) < polls + 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(otherLane.shouldShow);
        LiveDanmuLayout[] otherHits = new LiveDanmuLayout[1];
        waitFor(() -> Arrays.stream(lanes.layouts).anyMatch(l -> l != null && l.liveDanmu != null
                && l.liveDanmu.timestamp == otherCombo && l.liveDanmu.repeatCount >= 3 && (otherHits[0] = l) != null));
        assertEquals(3, otherHits[0].liveDanmu.repeatCount);
    }

    /**
     * Another member sends a Rose, opening a combo (combo 0) or hitting it again (count: its hits
     * so far); answers the combo's transaction.
     */
    private static long give(StandInServer server, ServerState.Account from, long receiver, long combo, int count) throws Exception {
        LZLiveBusinessPtlbuf.RequestLiveGiveGift give = LZLiveBusinessPtlbuf.RequestLiveGiveGift.newBuilder()
                .setHead(LZModelsPtlbuf.head.newBuilder().setToken(server.state.newToken(from, "other-device")))
                .addProductIdCount(LZModelsPtlbuf.productIdCount.newBuilder().setProductId(101L).setCount(count))
                .setLiveId(7073L).setTargetUserId(receiver).setTransactionId(combo).build();
        byte[] answer = server.registry.handlerOf(GiftOps.OP_GIVE_GIFT).handle(new Call(GiftOps.OP_GIVE_GIFT, give.toByteArray(), false, null, server));
        return LZLiveBusinessPtlbuf.ResponseLiveGiveGift.parseFrom(answer).getGiftEffects(0).getTransactionId();
    }
}
