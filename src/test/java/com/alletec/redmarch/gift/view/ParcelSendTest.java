package com.alletec.redmarch.gift.view;

import static com.alletec.redmarch.gift.view.GiftSendComboTest.find;
import static live.gift.panel.GiftPanelLoadTest.served;
import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.models.beans.LiveGiftGroup;
import com.alletec.redmarch.gift.view.item.LzParcelItemView;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.danmu.LiveDanmuContainer;
import com.alletec.redmarch.live.danmu.LiveDanmuLayout;
import com.google.android.material.tabs.TabLayout;

import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import gift.effect.event.GiftEffectEvent;
import live.gift.panel.GiftPanelLoadTest;
import standin.server.GiftOps;
import standin.server.StandInServer;

/**
 * Using a parcel item from the room's gift panel: on the parcel tab the item is picked and the
 * use button spends one (4785); the server takes it from the user's parcel and the combo's
 * effect goes out in its transaction, naming the picked receiver; its danmu lane names the sender
 * and the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ParcelSendTest {
    private final List<GiftEffectEvent> effects = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEffect(GiftEffectEvent event) {
        effects.add(event);
    }

    @Test
    public void parcelTabUsesAnItemFromTheUsersParcel() throws Exception {
        StandInServer server = StandInServer.shared();
        long receiver = server.state.accountFor("13900000190").uid;
        long sender = server.state.accountFor("13900000191").uid;
        EventBus.getDefault().register(this);
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7073L, "13900000191", receiver);
        View root = activity.getWindow().getDecorView();
        TabLayout tabs = activity.findViewById(R.id.group_tab_layout);
        TabLayout.Tab[] parcelTab = new TabLayout.Tab[1];
        waitFor(() -> {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                Object group = tabs.getTabAt(i).getTag();
                if (group instanceof LiveGiftGroup && ((LiveGiftGroup) group).groupId == LivePropPopView.PARCEL_GROUP_ID
                        && ((LiveGiftGroup) group).parcels != null) {
                    parcelTab[0] = tabs.getTabAt(i);
                }
            }
            return parcelTab[0] != null;
        });
        parcelTab[0].select();
        TextView send = activity.findViewById(R.id.item_send_btn);
        assertEquals(activity.getString(R.string.gift_panel_use), send.getText().toString());
        waitFor(() -> find(root, LzParcelItemView.class, v -> LzParcelItemView.getProduct(v) != null) != null);
        find(root, LzParcelItemView.class, v -> LzParcelItemView.getProduct(v) != null).performClick();

        int uses = served(GiftOps.OP_USE_PARCEL_ITEM);
        send.performClick();
        waitFor(() -> served(GiftOps.OP_USE_PARCEL_ITEM) > uses && !effects.isEmpty());
        assertEquals(GiftOps.START_PARCELS - 1, (int) GiftOps.Wallets.of(server.state).parcels.get(sender).get(201L));
        GiftEffectEvent first = effects.get(0);
        assertEquals(1, first.type);
        assertEquals(1, first.giftSumCount);
        assertEquals(sender, first.value.getSenderId());
        assertEquals(receiver, first.value.getReceiverId());
        // its lane names the sender and the receiver
        LiveDanmuContainer lanes = activity.findViewById(com.alletec.redmarch.live.R.id.live_danmu_container);
        LiveDanmuLayout[] lane = new LiveDanmuLayout[1];
        waitFor(() -> java.util.Arrays.stream(lanes.layouts).anyMatch(l -> l != null && l.liveDanmu != null
                && l.liveDanmu.sender.userId == sender && (lane[0] = l) != null));
        assertEquals(server.state.accounts.get(sender).name, lane[0].nameText.getText().toString());
        assertEquals(server.state.accounts.get(receiver).name, lane[0].receiverText.getText().toString());
        EventBus.getDefault().unregister(this);
    }

    /** A swipe back from the gifts' first page onto the parcel page moves the tab bar to the parcel tab. */
    @Test
    public void swipeBackToTheParcelPageSelectsTheParcelTab() throws Exception {
        long receiver = StandInServer.shared().state.accountFor("13900000270").uid;
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7075L, "13900000271", receiver);
        TabLayout tabs = activity.findViewById(R.id.group_tab_layout);
        ViewPager pager = activity.findViewById(R.id.gift_view_pager);
        TextView send = activity.findViewById(R.id.item_send_btn);
        waitFor(() -> tabs.getTabCount() > 1 && tabs.getTabAt(0).getTag() instanceof LiveGiftGroup
                && ((LiveGiftGroup) tabs.getTabAt(0).getTag()).groupId == LivePropPopView.PARCEL_GROUP_ID
                && tabs.getSelectedTabPosition() == 1 && pager.getCurrentItem() == 1
                && activity.getString(R.string.gift_panel_send).contentEquals(send.getText()));
        // the tab's default product is picked 50ms after the tab is selected
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);

        pager.setCurrentItem(0);
        waitFor(() -> {
            pager.computeScroll();
            return tabs.getSelectedTabPosition() == 0;
        });
        assertEquals(0, pager.getCurrentItem());
        assertTrue(activity.getString(R.string.gift_panel_use).contentEquals(send.getText()));
    }
}
