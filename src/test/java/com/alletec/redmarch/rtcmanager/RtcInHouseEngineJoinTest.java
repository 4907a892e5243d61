package com.alletec.redmarch.rtcmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import h.d0.a.model.EntityIdHolder;
import modules.app.base.events.LeaveChannelSuccessEvent;
import standin.server.RtcOps;
import standin.server.StandInServer;

/**
 * The mic session's audio engine in a room served by the in-house RTC engine: the live-info
 * gateway names that engine, which asks the dispatch server for its signalling server and signals
 * over a WebSocket, as a listener (the room's audio offered, its answer sent back) or as a host
 * (its offer answered, its feed published in the room), reports the join and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcInHouseEngineJoinTest {

    public static class Events {
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

        @Subscribe
        public void onJoined(EntityIdHolder event) {
            received.add(event);
        }

        @Subscribe
        public void onLeft(LeaveChannelSuccessEvent event) {
            received.add(event);
        }
    }

    private static Object next(Events events, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object event = events.received.poll(100, TimeUnit.MILLISECONDS);
            if (type.isInstance(event)) {
                return event;
            }
        }
        return null;
    }

    /** Joins the room (served by the in-house engine) in a role, checks the join, then leaves. */
    private static void joinAndLeave(RtcOps.Rooms rooms, String room, long uid, int role) throws Exception {
        rooms.engines.put(room, RtcOps.SDK_TYPE_DORE);
        Events events = new Events();
        EventBus.getDefault().register(events);

        RtcManager.INSTANCE.init();
        RtcManager.INSTANCE.setClientRole(role);
        RtcManager.INSTANCE.setChannelMode(1);
        RtcManager.INSTANCE.joinChannel(room, uid);

        Object joined = next(events, EntityIdHolder.class);
        assertTrue("join reported", joined != null);
        assertEquals(uid, ((EntityIdHolder) joined).id);

        RtcManager.INSTANCE.leaveChannel();
        assertTrue("leave reported", next(events, LeaveChannelSuccessEvent.class) != null);
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void listenerJoinsThroughDispatchAndSignallingThenLeaves() throws Exception {
        RuntimeEnvironment.getApplication();
        RtcOps.Rooms rooms = RtcOps.Rooms.of(StandInServer.shared().state);
        joinAndLeave(rooms, "9002", 43L, 2);
        assertTrue(rooms.audiences.get("9002").contains(43L));
    }

    @Test
    public void hostPublishesThroughSignallingThenLeaves() throws Exception {
        RuntimeEnvironment.getApplication();
        RtcOps.Rooms rooms = RtcOps.Rooms.of(StandInServer.shared().state);
        joinAndLeave(rooms, "9003", 44L, 1);
        assertTrue(rooms.feeds.get("9003").containsKey(44L));
    }
}
