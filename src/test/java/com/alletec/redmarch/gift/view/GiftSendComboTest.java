package com.alletec.redmarch.gift.view;

import static live.gift.panel.GiftPanelLoadTest.served;
import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.view.item.LzGiftItemView;
import com.alletec.redmarch.live.LiveRoomActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gift.effect.event.GiftEffectEvent;
import live.fchannel.FChannelSession;
import live.gift.panel.GiftPanelLoadTest;
import standin.server.GiftOps;
import standin.server.StandInServer;

/**
 * Sending a gift from the room's gift panel: a quantity is picked in the popup, the send button
 * pays for it (4689) and shows the combo ring, each tap on the ring sends the quantity again within
 * the same transaction, and the end of the ring posts the closing effect.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSendComboTest {
    private final List<GiftEffectEvent> effects = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEffect(GiftEffectEvent event) {
        effects.add(event);
    }

    static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> check) {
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

    @Test
    public void quantityThenSendThenComboHitsInOneTransaction() throws Exception {
        StandInServer server = StandInServer.shared();
        long receiver = server.state.accountFor("13900000180").uid;
        long sender = server.state.accountFor("13900000181").uid;
        EventBus.getDefault().register(this);
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7072L, "13900000181", receiver);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> find(root, LzGiftItemView.class, v -> LzGiftItemView.getProduct(v) != null && "Heart".equals(LzGiftItemView.getProduct(v).name)) != null);
        find(root, LzGiftItemView.class, v -> LzGiftItemView.getProduct(v) != null && "Heart".equals(LzGiftItemView.getProduct(v).name)).performClick();
        TextView coins = activity.findViewById(R.id.remaining_coin);
        waitFor(() -> String.valueOf(GiftOps.START_COINS).equals(coins.getText().toString()));

        activity.findViewById(R.id.multiple_live_btn_left).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        waitFor(() -> (popup[0] = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        RecyclerView counts = popup[0].getContentView().findViewById(R.id.MulRecycleView);
        RecyclerView.ViewHolder ten = counts.getAdapter().createViewHolder(counts, 0);
        counts.getAdapter().bindViewHolder(ten, 1);
        ten.itemView.performClick();
        assertEquals("10", ((TextView) activity.findViewById(R.id.txtMultipleNum)).getText().toString());

        int sends = served(GiftOps.OP_GIVE_GIFT);
        activity.findViewById(R.id.item_send_btn).performClick();
        LiveHitLayout ring = find(root, LiveHitLayout.class, v -> true);
        waitFor(() -> served(GiftOps.OP_GIVE_GIFT) > sends && !effects.isEmpty());
        GiftEffectEvent first = effects.get(0);
        assertEquals(1, first.type);
        assertEquals(10, first.giftSumCount);
        int receivers = Math.max(1, FChannelSession.getInstance().getSeatUserIds().contains(receiver) ? 1 : 0);
        assertEquals(GiftOps.START_COINS - 10 * 10 * receivers, (int) GiftOps.Wallets.of(server.state).coins.get(sender));

        ring.circleView.performClick();
        waitFor(() -> served(GiftOps.OP_GIVE_GIFT) > sends + 1 && effects.stream().filter(e -> e.type == 1).count() > 1);
        GiftEffectEvent hit = effects.stream().filter(e -> e.type == 1).skip(1).findFirst().get();
        assertEquals(first.value.getTransactionId(), hit.value.getTransactionId());
        // a hit sends the same quantity again: it shows 10 more and pays for 10 more
        assertEquals(20, hit.giftSumCount);
        assertEquals(GiftOps.START_COINS - 2 * 10 * 10 * receivers, (int) GiftOps.Wallets.of(server.state).coins.get(sender));

        waitFor(() -> ring.getParent() == null);
        assertEquals(3, effects.get(effects.size() - 1).type);
        EventBus.getDefault().unregister(this);
    }
}
