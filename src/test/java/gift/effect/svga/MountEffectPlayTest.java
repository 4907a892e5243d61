package gift.effect.svga;

import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alletec.redmarch.gift.effectRender.view.LiveSvgaLayout;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.svga.text.SvgaPlayManager;
import gift.effect.event.CloseSvgaViewEvent;
import standin.server.GiftOps;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * A user who rides a top-level mount enters the room: the enter notice (4618) carries the mount,
 * the room's effect queue hands it to the mount player, which loads the mount's SVGA through
 * SvgaPlayManager with the notice's text and plays it to its end (the player closes only then).
 */
@RunWith(RobolectricTestRunner.class)
public class MountEffectPlayTest {
    private static final long CHANNEL = 7080L;
    /** the player and the text shown, as they were when the movie ended */
    private final List<Object[]> closed = new CopyOnWriteArrayList<>();
    private LiveSvgaLayout layout;

    @Subscribe(priority = 10)
    public void onClose(CloseSvgaViewEvent event) {
        closed.add(new Object[] {layout.svgaController.currentPlayer, layout.currentData.mountContent});
    }

    @Test
    public void riderEntersAndTheMountPlaysWithTheNotice() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account rider = server.state.accountFor("13900000250");
        rider.name = "Rider";
        String svga = server.url() + GiftOps.MOUNT_PATH;
        GiftOps.Wallets.of(server.state).mounts.put(rider.uid, LZModelsPtlbuf.userMount.newBuilder().setLevel(2).setSvgaAniURL(svga).build());
        LiveOps.Rooms.of(server.state).open(CHANNEL, 4251L, "Mount room").members.add(rider.uid);
        EventBus.getDefault().register(this);

        Application app = RuntimeEnvironment.getApplication();
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        layout = activity.findViewById(R.id.live_svga_layout);
        waitFor(() -> !closed.isEmpty());
        assertSame(layout.svgaController.specialPlayer, closed.get(0)[0]);
        assertEquals("Rider entered the room", closed.get(0)[1]);
        assertEquals(svga, layout.mountSvgaView.getTag(com.alletec.redmarch.common.R.id.social_image_svga));
        assertEquals(View.GONE, layout.getVisibility());
        // the kept movie counts as its 300 x 300 frame in KiB against the cache's KiB limit
        assertEquals(300 * 300 * 4 / 1024, SvgaPlayManager.getInstance(app).cache.size());
        EventBus.getDefault().unregister(this);
    }
}
