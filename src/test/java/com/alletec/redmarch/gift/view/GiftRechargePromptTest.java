package com.alletec.redmarch.gift.view;

import static com.alletec.redmarch.gift.view.GiftSendComboTest.find;
import static live.gift.panel.GiftPanelLoadTest.served;
import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.view.item.LzGiftItemView;
import com.alletec.redmarch.live.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import com.zentezo.component.cashier.page.CashierActivity;
import live.gift.panel.GiftPanelLoadTest;
import standin.server.GiftOps;
import standin.server.StandInServer;

/**
 * A gift that costs more than the coins left: the send button asks to recharge instead of sending,
 * and going to pay opens the cashier.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftRechargePromptTest {

    @Test
    public void tooDearGiftPromptsRechargeAndOpensTheCashier() throws Exception {
        StandInServer server = StandInServer.shared();
        long receiver = server.state.accountFor("13900000230").uid;
        long sender = server.state.accountFor("13900000231").uid;
        GiftOps.Wallets.of(server.state).coins.put(sender, 50);
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7078L, "13900000231", receiver);
        View root = activity.getWindow().getDecorView();
        TextView coins = activity.findViewById(R.id.remaining_coin);
        waitFor(() -> "50".contentEquals(coins.getText()));
        Predicate<LzGiftItemView> rocket = v -> LzGiftItemView.getProduct(v) != null && "Rocket".equals(LzGiftItemView.getProduct(v).name);
        waitFor(() -> find(root, LzGiftItemView.class, rocket) != null);
        find(root, LzGiftItemView.class, rocket).performClick();

        int sends = served(GiftOps.OP_GIVE_GIFT);
        activity.findViewById(R.id.item_send_btn).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(activity.getString(R.string.common_pay_recharge),
                ((TextView) prompt.findViewById(com.alletec.redmarch.common.R.id.dialog_message)).getText().toString());
        assertEquals(sends, served(GiftOps.OP_GIVE_GIFT));

        prompt.findViewById(com.alletec.redmarch.common.R.id.dialog_ok).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), started.getComponent().getClassName());
    }
}
