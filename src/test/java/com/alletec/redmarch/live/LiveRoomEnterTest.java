package com.alletec.redmarch.live;

import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.StandInServer;

/**
 * The live room "/live/liveRoom" on a channel: the room enters the channel (4882), polls its seats
 * (4884) into the 8-seat panel, and quits the channel (4883) when the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomEnterTest {
    private static final long CHANNEL = 7001L;
    private static final long HOST = 4242L;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void entersChannelShowsSeatsAndQuitsOnClose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, HOST, "Room");
        room.seats.put(0, HOST);
        int quits = served(LiveOps.OP_QUIT);

        Intent intent = new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL);
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        waitFor(() -> FChannelSession.getInstance().getSequence() == room.liveId);
        assertEquals(CHANNEL, FChannelSession.getInstance().getChannelId());
        waitFor(() -> FChannelSession.getInstance().getSeatUserIds().contains(HOST));
        waitFor(() -> controller.get().findViewById(R.id.host_seat) != null);

        controller.pause().stop().destroy();
        waitFor(() -> served(LiveOps.OP_QUIT) > quits);
    }

    @Test
    public void seatsStayWhenTheRoomComesBackToTheFront() throws Exception {
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(7020L, HOST, "Room");
        room.seats.put(0, HOST);
        ActivityController<LiveRoomActivity> controller = LiveRooms.open(7020L);
        waitFor(() -> controller.get().findViewById(R.id.host_seat) != null);

        // the user switches to another app and back to the room
        controller.pause().stop().start().resume();
        assertNotNull(controller.get().findViewById(R.id.host_seat));
        controller.pause().stop().destroy();
    }

    private static int served(int op) {
        return server.servedCount(op, false) + server.servedCount(op, true);
    }
}
