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
 * gateway names that engine, which asks the dispatch server for its signalling server, signals
 * over a WebSocket as a listener (session, the room's audio offered, its answer sent back) and
 * reports the join; then it leaves.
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

    @Test
    public void listenerJoinsThroughDispatchAndSignallingThenLeaves() throws Exception {
        RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.shared();
        RtcOps.Rooms rooms = RtcOps.Rooms.of(server.state);
        rooms.engines.put("9002", RtcOps.SDK_TYPE_DORE);
        Events events = new Events();
        EventBus.getDefault().register(events);

        RtcManager.INSTANCE.init();
        RtcManager.INSTANCE.setClientRole(2);
        RtcManager.INSTANCE.setChannelMode(1);
        RtcManager.INSTANCE.joinChannel("9002", 43L);

        Object joined = next(events, EntityIdHolder.class);
        assertTrue("join reported", joined != null);
        assertEquals(43L, ((EntityIdHolder) joined).id);
        assertTrue(rooms.audiences.get("9002").contains(43L));

        RtcManager.INSTANCE.leaveChannel();
        assertTrue("leave reported", next(events, LeaveChannelSuccessEvent.class) != null);
        EventBus.getDefault().unregister(events);
    }
}
