package app.live.fchannel.mic;

import static com.alletec.redmarch.live.LiveRooms.waitFor;

import com.alletec.redmarch.live.LiveRooms;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import h.d0.a.model.EntityIdHolder;
import standin.server.LiveOps;
import standin.server.RtcOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The room's audio engine from the app's start: entering a room creates the engine (the seat
 * panel's mic session), so the room's listener join is reported to the app; taken onto a seat,
 * the user joins the room's audio again as a host, and that join is reported too.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatAudioEngineJoinTest {
    private static final long CHANNEL = 7031L;

    public static class Joins {
        final Set<Long> uids = ConcurrentHashMap.newKeySet();
        volatile int count;

        @Subscribe
        public void onJoined(EntityIdHolder event) {
            uids.add(event.id);
            count++;
        }
    }

    @Test
    public void listenerJoinIsReportedThenTakingASeatJoinsAsHost() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account me = LiveRooms.login("86-13900000131");
        ServerState.Account host = server.state.accountFor("86-13900000132");
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, host.uid, "Audio room");
        room.seats.put(0, host.uid);
        RtcOps.Rooms audio = RtcOps.Rooms.of(server.state);
        Joins joins = new Joins();
        EventBus.getDefault().register(joins);

        LiveRooms.open(CHANNEL);
        waitFor(() -> joins.uids.contains(me.uid) && audio.listeners.get(String.valueOf(CHANNEL)).contains(me.uid));
        int listenerJoins = joins.count;

        room.seats.put(3, me.uid);
        waitFor(() -> audio.publishers.getOrDefault(String.valueOf(CHANNEL), Set.of()).contains(me.uid)
                && joins.count > listenerJoins);
        EventBus.getDefault().unregister(joins);
    }
}
