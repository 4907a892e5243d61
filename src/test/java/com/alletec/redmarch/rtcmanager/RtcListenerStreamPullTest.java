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

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import app.live.interactive.InteractiveHttpDns;
import h.d0.a.model.EntityIdHolder;
import h.d0.a.model.PlayerStateHolder;
import modules.app.base.events.LeaveChannelSuccessEvent;
import standin.server.RtcOps;
import standin.server.StandInServer;

/**
 * A listener in a room whose stream is pulled over HTTP-FLV (pull type 2) or RTMP (pull type 1),
 * the live-info gateway naming the in-house engine: the engine asks the CDN's HTTP-DNS for the
 * stream host's addresses, reports the join, pulls the room's stream, reports playing once its
 * first bytes arrive, and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class RtcListenerStreamPullTest {

    public static class Events {
        final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

        @Subscribe
        public void onJoined(EntityIdHolder event) {
            received.add(event);
        }

        @Subscribe
        public void onState(PlayerStateHolder event) {
            received.add(event);
        }

        @Subscribe
        public void onLeft(LeaveChannelSuccessEvent event) {
            received.add(event);
        }
    }

    private static <T> T next(Events events, Class<T> type, Predicate<T> wanted) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object event = events.received.poll(100, TimeUnit.MILLISECONDS);
            if (type.isInstance(event) && wanted.test(type.cast(event))) {
                return type.cast(event);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void listenerPullsTheRoomStreamOverHttpThroughCdnDnsThenLeaves() throws Exception {
        pullThenLeave("9004", "2", 45L);
    }

    @Test
    public void listenerPullsTheRoomStreamOverRtmpThroughCdnDnsThenLeaves() throws Exception {
        pullThenLeave("9005", "1", 46L);
    }

    private static void pullThenLeave(String room, String pullType, long uid) throws Exception {
        RuntimeEnvironment.getApplication();
        RtcOps.Rooms rooms = RtcOps.Rooms.of(StandInServer.shared().state);
        rooms.engines.put(room, RtcOps.SDK_TYPE_DORE);
        rooms.pullTypes.put(room, pullType);
        rooms.publishers.computeIfAbsent(room, r -> ConcurrentHashMap.newKeySet()).add(7L);
        Events events = new Events();
        EventBus.getDefault().register(events);

        RtcManager.INSTANCE.init();
        RtcManager.INSTANCE.setClientRole(2);
        RtcManager.INSTANCE.setChannelMode(1);
        RtcManager.INSTANCE.joinChannel(room, uid);

        assertEquals(uid, next(events, EntityIdHolder.class, e -> true).id);
        assertEquals(List.of("127.0.0.1"), InteractiveHttpDns.getInstance().currentHost.ips);
        // the join's playing state, then the player's once the stream's first bytes arrive
        next(events, PlayerStateHolder.class, e -> e.state == PlayerStateHolder.STATE_NORMAL_VALUE);
        next(events, PlayerStateHolder.class, e -> e.state == PlayerStateHolder.STATE_NORMAL_VALUE);
        assertEquals(1, rooms.streamPulls.get(room).get());

        RtcManager.INSTANCE.leaveChannel();
        next(events, LeaveChannelSuccessEvent.class, e -> true);
        EventBus.getDefault().unregister(events);
    }
}
