package com.alletec.redmarch.gift.view;

import static com.alletec.redmarch.gift.view.GiftSendComboTest.find;
import static live.gift.panel.GiftPanelLoadTest.served;
import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.view.item.LzGiftItemView;
import com.alletec.redmarch.live.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.Predicate;

import live.gift.panel.GiftPanelLoadTest;
import standin.server.GiftOps;
import standin.server.LiveOps;
import standin.server.StandInServer;

/**
 * The gift panel's receiver pick: it lists the seated users with the host picked; "all" picks
 * every one of them, and the gift sent goes to each, paid once per receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftReceiverPickTest {

    @Test
    public void pickAllSendsTheGiftToEverySeatedUser() throws Exception {
        StandInServer server = StandInServer.shared();
        long host = server.state.accountFor("13900000240").uid;
        long guest = server.state.accountFor("13900000242").uid;
        long sender = server.state.accountFor("13900000241").uid;
        LiveOps.Rooms.of(server.state).open(7079L, host, "Pick room").seats.put(1, guest);
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7079L, "13900000241", host);
        View root = activity.getWindow().getDecorView();
        GiftPanelSelectUserView receivers = activity.findViewById(R.id.choose_receiver_layout);
        waitFor(() -> receivers.userAdapter.getItemCount() == 2);
        assertEquals(Arrays.asList(host), receivers.getSelectedUserIds());

        receivers.selectAllView.performClick();
        assertEquals(2, receivers.getSelectedUserIds().size());
        Predicate<LzGiftItemView> heart = v -> LzGiftItemView.getProduct(v) != null && "Heart".equals(LzGiftItemView.getProduct(v).name);
        waitFor(() -> find(root, LzGiftItemView.class, heart) != null);
        find(root, LzGiftItemView.class, heart).performClick();
        int sends = served(GiftOps.OP_GIVE_GIFT);
        activity.findViewById(R.id.item_send_btn).performClick();
        waitFor(() -> served(GiftOps.OP_GIVE_GIFT) > sends);
        waitFor(() -> GiftOps.Wallets.of(server.state).coins.get(sender) == GiftOps.START_COINS - 10 * 2);
    }
}
