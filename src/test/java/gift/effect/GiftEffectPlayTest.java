package gift.effect;

import static com.alletec.redmarch.gift.view.GiftSendComboTest.find;
import static live.gift.panel.GiftPanelLoadTest.served;
import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.effectRender.view.LiveSvgaLayout;
import com.alletec.redmarch.gift.view.item.LzGiftItemView;
import com.alletec.redmarch.live.LiveRoomActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import gift.effect.event.CloseSvgaViewEvent;
import live.gift.panel.GiftPanelLoadTest;
import standin.server.GiftOps;
import standin.server.StandInServer;

/**
 * A big gift's SVGA effect in the room: sending it queues its local effect, whose package the room
 * does not have yet; the package is fetched (4698), downloaded and unzipped, and then the room's
 * SVGA layout plays its index.svga with the sender's tips until the movie ends and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftEffectPlayTest {
    private LiveSvgaLayout layout;
    /** what the layout played, as it was when the movie ended */
    private final List<String> played = new CopyOnWriteArrayList<>();

    @Subscribe(priority = 10)
    public void onClose(CloseSvgaViewEvent event) {
        played.add(layout.currentData.url + " " + layout.giftTipsLayout.tipText.getText());
    }

    @Test
    public void sentGiftPlaysItsSvgaOnceThePackageIsThere() throws Exception {
        StandInServer server = StandInServer.shared();
        long receiver = server.state.accountFor("13900000200").uid;
        EventBus.getDefault().register(this);
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7074L, "13900000201", receiver);
        View root = activity.getWindow().getDecorView();
        waitFor(() -> find(root, LzGiftItemView.class, v -> LzGiftItemView.getProduct(v) != null && "Rocket".equals(LzGiftItemView.getProduct(v).name)) != null);
        find(root, LzGiftItemView.class, v -> LzGiftItemView.getProduct(v) != null && "Rocket".equals(LzGiftItemView.getProduct(v).name)).performClick();
        layout = activity.findViewById(com.alletec.redmarch.live.R.id.live_svga_layout);
        int fetches = served(GiftOps.OP_EFFECT_PACKAGE);

        activity.findViewById(R.id.item_send_btn).performClick();
        waitFor(() -> !played.isEmpty());
        assertTrue(served(GiftOps.OP_EFFECT_PACKAGE) > fetches);
        assertTrue(played.get(0), played.get(0).contains("/103/index.svga ") && played.get(0).contains("Rocket"));
        assertEquals(View.GONE, layout.getVisibility());
        EventBus.getDefault().unregister(this);
    }
}
