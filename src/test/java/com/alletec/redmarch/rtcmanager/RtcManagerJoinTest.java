package com.alletec.redmarch.rtcmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.renlafen.engine.RenlaFenEngine;
import h.d0.a.model.EntityIdHolder;
import h.d0.a.model.PlayerStateHolder;
import modules.app.base.events.LeaveChannelSuccessEvent;
import sdk.platform.AppContext;
import standin.server.RtcOps;
import standin.server.StandInServer;

/**
 * The mic session's audio engine (RtcManager over RenlaFenEngine): a listener joins a room, the
 * engine asks the live-info gateway of the environment file which RTC engine serves the room
 * (here Agora), joins it through that engine and reports the join; then it mutes the room, switches the
 * speaker and leaves. Roles and modes the engine does not know are refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtcManagerJoinTest {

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

    @Test
    public void listenerJoinsRoomThroughGatewayThenMutesAndLeaves() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        StandInServer server = StandInServer.shared();
        RtcOps.Rooms.of(server.state).engines.put("9001", RtcOps.SDK_TYPE_AGORA);
        Events events = new Events();
        EventBus.getDefault().register(events);

        RtcManager.INSTANCE.init();
        assertEquals(-1, RenlaFenEngine.getInstance().setClientRole(3));
        assertEquals(-1, RenlaFenEngine.getInstance().setChannelMode(2));
        RtcManager.INSTANCE.setClientRole(2);
        RtcManager.INSTANCE.setChannelMode(1);
        RtcManager.INSTANCE.joinChannel("9001", 42L);

        Object joined = events.received.poll(10, TimeUnit.SECONDS);
        assertTrue("join reported: " + joined, joined instanceof EntityIdHolder);
        assertEquals(42L, ((EntityIdHolder) joined).id);
        Object state = events.received.poll(5, TimeUnit.SECONDS);
        assertEquals(PlayerStateHolder.STATE_NORMAL_VALUE, ((PlayerStateHolder) state).state);
        assertTrue(RtcOps.Rooms.of(server.state).listeners.get("9001").contains(42L));

        assertEquals(0, RtcManager.INSTANCE.muteAllRemoteAudioStream(true));
        assertEquals(0, RtcManager.INSTANCE.setSpeakerphone(true));
        assertEquals(-1, RtcManager.INSTANCE.setMicVolume(1.5f));

        RtcManager.INSTANCE.leaveChannel();
        Object left = events.received.poll(10, TimeUnit.SECONDS);
        assertTrue("leave reported: " + left, left instanceof LeaveChannelSuccessEvent);
        EventBus.getDefault().unregister(events);
    }
}
