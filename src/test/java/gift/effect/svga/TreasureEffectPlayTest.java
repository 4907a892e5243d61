package gift.effect.svga;

import static com.alletec.redmarch.gift.view.GiftSendComboTest.find;
import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
import java.util.function.Predicate;

import gift.effect.event.CloseSvgaViewEvent;
import live.gift.panel.GiftPanelLoadTest;
import standin.server.GiftOps;
import standin.server.StandInServer;

/**
 * A trade-treasure gift (a blind box) sent from the panel: its effect names the native SVGA v2
 * package and the prize the server drew; once the package is fetched and unzipped, the dispatcher
 * hands it to the treasure player, which reads the package's resource list, plays the base movie
 * and then the drawn prize's movie, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TreasureEffectPlayTest {
    private LiveSvgaLayout layout;
    /** the player, the drawn image id, its resource's svga and the hit whose prize svga played, at the close */
    private final List<Object[]> closed = new CopyOnWriteArrayList<>();

    @Subscribe(priority = 10)
    public void onClose(CloseSvgaViewEvent event) {
        TradeTreasureSvgaGiftPlayer player = layout.svgaController.tradeTreasurePlayer;
        if (player.currentHitData != null) {
            closed.add(new Object[] {layout.svgaController.currentPlayer, player.currentHitData.imageIds[0],
                    player.giftItems[0].svgaSrc, player.playGiftHitCount});
        }
    }

    @Test
    public void sentTreasurePlaysTheDrawnPrize() throws Exception {
        StandInServer server = StandInServer.shared();
        long receiver = server.state.accountFor("13900000260").uid;
        EventBus.getDefault().register(this);
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7090L, "13900000261", receiver);
        View root = activity.getWindow().getDecorView();
        Predicate<LzGiftItemView> treasure = v -> LzGiftItemView.getProduct(v) != null && "Treasure".equals(LzGiftItemView.getProduct(v).name);
        waitFor(() -> find(root, LzGiftItemView.class, treasure) != null);
        find(root, LzGiftItemView.class, treasure).performClick();
        layout = activity.findViewById(com.alletec.redmarch.live.R.id.live_svga_layout);

        activity.findViewById(R.id.item_send_btn).performClick();
        waitFor(() -> !closed.isEmpty());
        String query = GiftOps.Wallets.of(server.state).sent.values().stream().flatMap(List::stream)
                .filter(e -> e.getLiveGiftEffectResource().getNativeSvgaPackageIdV2() == 105L)
                .findFirst().get().getLiveGiftEffectResource().getQuery();
        String drawn = query.substring("imageId=".length(), query.indexOf('&'));
        assertSame(layout.svgaController.tradeTreasurePlayer, closed.get(0)[0]);
        assertEquals(drawn, closed.get(0)[1]);
        assertTrue((String) closed.get(0)[2], ((String) closed.get(0)[2]).endsWith("/105/" + drawn + ".svga"));
        assertEquals(0, closed.get(0)[3]);
        assertEquals(View.GONE, layout.getVisibility());
        EventBus.getDefault().unregister(this);
    }
}
