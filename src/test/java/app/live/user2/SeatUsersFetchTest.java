package app.live.user2;

import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.alletec.redmarch.live.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import live.emotion.model.LiveUserCache;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The live users of a room: the seat panel fetches the seated users' live profiles in one batch
 * (4614) and they stay in LiveUserCache for the room's other views.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatUsersFetchTest {
    private static final long CHANNEL = 7006L;

    @Test
    public void seatedUsersAreFetchedAndCached() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account host = server.state.accountFor("86-13900000079");
        host.name = "Seated Host";
        LiveOps.Rooms.of(server.state).open(CHANNEL, host.uid, "Seat room").seats.put(0, host.uid);

        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LiveRoomActivity.class, new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup();
        waitFor(() -> LiveUserCache.getInstance().getLiveUser(host.uid) != null);
        assertEquals("Seated Host", LiveUserCache.getInstance().getLiveUser(host.uid).name);
    }
}
