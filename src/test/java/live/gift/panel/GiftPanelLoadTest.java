package live.gift.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.view.LivePropFragment;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import android.widget.PopupWindow;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.live.gift.db.LiveGiftGroupDao;
import app.live.gift.db.LiveGiftProductDao;
import app.runtime.core.SessionManager;
import live.fchannel.FChannelSession;
import app.session.store.UserSession;
import standin.server.GiftOps;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The gift panel of the live room: the input bar's gift button opens it (GiftPanelController), and
 * it loads the gift groups (4690), the parcel items (4784) and the coin balance (24586) of the
 * logged-in user, keeping the groups and gifts in the gift tables; its bottom row shows the
 * quantity, the balance and Send (a PNG under target/screens), the host's badge whole on one line and
 * nothing of the input bar under it at 320dp; its quantity button pops up the quantity choices (4692).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftPanelLoadTest {
    static StandInServer server;

    /**
     * Logs in as the login leaves the session, seats the receiver, opens the room and, once the
     * seats are in, taps its gift button.
     */
    public static LiveRoomActivity openPanel(long channel, String phone, long receiver) throws Exception {
        server = StandInServer.shared();
        ServerState.Account account = server.state.accountFor(phone);
        UserSession session = SessionManager.getSession();
        session.store.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));
        LiveOps.Rooms.of(server.state).open(channel, receiver, "Gift room").seats.put(0, receiver);
        Application app = RuntimeEnvironment.getApplication();
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", channel)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> FChannelSession.getInstance().getSeatUserIds().contains(receiver));
        LiveEmojiMsgEditor editor = activity.findViewById(com.alletec.redmarch.live.R.id.live_emoji_editor);
        editor.giftIcon.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("giftPanel") instanceof LivePropFragment
                && activity.findViewById(R.id.live_prop_container) != null);
        return activity;
    }

    public static int served(int op) {
        return server.servedCount(op, false) + server.servedCount(op, true);
    }

    /** The part of the screen in the box, as drawn. */
    static Bitmap screen(LiveRoomActivity activity, Rect box) {
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        return Bitmap.createBitmap(screen, box.left, box.top, box.width(), box.height());
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    @Config(qualifiers = "w320dp")
    public void giftButtonOpensPanelWithGiftsParcelsCoinsAndQuantities() throws Exception {
        server = StandInServer.shared();
        int groups = served(GiftOps.OP_GIFT_GROUP);
        int parcels = served(GiftOps.OP_PARCEL_ITEMS);
        long host = StandInServer.shared().state.accountFor("13900000170").uid;
        LiveRoomActivity activity = openPanel(7071L, "13900000171", host);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.gift_layout_container).getVisibility());
        waitFor(() -> served(GiftOps.OP_GIFT_GROUP) > groups && served(GiftOps.OP_PARCEL_ITEMS) > parcels);
        // the groups and their gifts are kept in the gift module's tables for the next opening
        long uid = server.state.accountFor("13900000171").uid;
        waitFor(() -> LiveGiftGroupDao.getInstance().queryGroups(uid, 2).size() == 1
                && LiveGiftProductDao.getInstance().queryProducts(1L, 2).size() > 1);
        TextView coins = activity.findViewById(R.id.remaining_coin);
        waitFor(() -> String.valueOf(GiftOps.START_COINS).equals(coins.getText().toString()));
        // the bottom row shows the quantity, the balance and Send, all within the panel
        View quantity = activity.findViewById(R.id.multiple_live_btn_left);
        View send = activity.findViewById(R.id.item_send_btn);
        waitFor(() -> coins.getWidth() > 0 && quantity.getWidth() > 0 && send.getWidth() > 0
                && send.getRight() <= activity.findViewById(R.id.buttom_wrapper).getWidth());
        // the seated host's badge stands whole on one line in its portrait's corner
        TextView badge = activity.findViewById(R.id.user_index);
        waitFor(() -> "Host".equals(badge.getText().toString()) && badge.getLayout() != null);
        assertEquals(1, badge.getLayout().getLineCount());
        assertTrue(badge.getLayout().getLineWidth(0) <= badge.getWidth() - badge.getTotalPaddingLeft() - badge.getTotalPaddingRight());
        assertTrue(badge.getLeft() >= 0 && badge.getRight() <= ((View) badge.getParent()).getWidth());
        // the input bar under the panel does not show through it: the screen there is the same without the bar
        View bar = activity.findViewById(com.alletec.redmarch.live.R.id.live_emoji_editor);
        Rect under = new Rect();
        assertTrue(bar.isShown() && bar.getGlobalVisibleRect(under));
        Bitmap shown = screen(activity, under);
        bar.setVisibility(View.INVISIBLE);
        assertTrue(shown.sameAs(screen(activity, under)));
        bar.setVisibility(View.VISIBLE);
        new File("target/screens").mkdirs();
        ProgramStartTest.show(activity, new File("target/screens/gift-panel-w320dp.png"));

        int counts = served(GiftOps.OP_GIFT_COUNT_LIST);
        activity.findViewById(R.id.multiple_live_btn_left).performClick();
        waitFor(() -> served(GiftOps.OP_GIFT_COUNT_LIST) > counts);
        waitFor(() -> {
            PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing()
                    && ((RecyclerView) popup.getContentView().findViewById(R.id.MulRecycleView)).getAdapter().getItemCount() == 7;
        });
    }
}
