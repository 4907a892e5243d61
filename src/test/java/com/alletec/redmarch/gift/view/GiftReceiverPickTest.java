package com.alletec.redmarch.gift.view;

import static com.alletec.redmarch.gift.view.GiftSendComboTest.find;
import static live.gift.panel.GiftPanelLoadTest.served;
import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.view.item.LzGiftItemView;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.fChannel.view.seat.ChannelHostSeatItemView;
import com.alletec.redmarch.live.fChannel.view.seat.ChannelSeatGuestItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.function.Predicate;

import live.gift.panel.GiftPanelLoadTest;
import standin.server.GiftOps;
import standin.server.LiveOps;
import standin.server.StandInServer;

/**
 * The gift panel's receiver pick: it lists the seated users with the host picked; "all" picks
 * every one of them, and the gift sent goes to each, paid once per receiver; each seat's charm
 * then shows the gift's charm value times its count.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // each seat's heart shows the Heart's charm value (10) times its count (1)
        waitFor(() -> "10".equals(charmOf(root, host)) && "10".equals(charmOf(root, guest)));
        new File("target/screens").mkdirs();
        ProgramStartTest.show(activity, new File("target/screens/seat-charm-after-gift.png"));
    }

    /** The charm the user's seat shows, "" while its heart is hidden. */
    public static String charmOf(View root, long user) {
        View seat = find(root, View.class, v -> v instanceof ChannelHostSeatItemView && ((ChannelHostSeatItemView) v).getUserId() == user
                || v instanceof ChannelSeatGuestItemView && ((ChannelSeatGuestItemView) v).getUserId() == user);
        if (seat == null || seat.findViewById(com.alletec.redmarch.live.R.id.heart_linear).getVisibility() != View.VISIBLE) {
            return "";
        }
        return ((TextView) seat.findViewById(com.alletec.redmarch.live.R.id.heart_num)).getText().toString();
    }
}
