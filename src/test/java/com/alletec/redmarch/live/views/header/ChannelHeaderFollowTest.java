package com.alletec.redmarch.live.views.header;

import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.dorvinia.lizhifm.renlafen.RenlaFenConstant.PlayerStatus;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntSupplier;

import app.renlafen.engine.RenlaFenEngine;
import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.RtcOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The room's channel header: it shows the channel's name and band once the room is entered, asks
 * whether the listener follows the channel (4918), and its follow button follows it (4909) and
 * gives way to the detail button. With the host on the seat, its status line reads the room's
 * listeners (4881) while the RTC engine plays, and "Connecting…" while the engine reports an
 * interruption or an error (a PNG of each under target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelHeaderFollowTest {
    private static final long CHANNEL = 7019L;

    @Test
    public void headerShowsTheChannelAndFollowsIt() throws Exception {
        ServerState.Account me = LiveRooms.login("86-13900000122");
        StandInServer server = StandInServer.shared();
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, 4252L, "Header room");
        room.seats.put(0, 4252L);
        RtcOps.Rooms rtc = RtcOps.Rooms.of(server.state);
        rtc.engines.put(String.valueOf(CHANNEL), RtcOps.SDK_TYPE_DORE);
        rtc.publishers.computeIfAbsent(String.valueOf(CHANNEL), r -> ConcurrentHashMap.newKeySet()).add(4252L);

        LiveRoomActivity activity = LiveRooms.open(CHANNEL).get();
        TextView name = activity.findViewById(R.id.live_head_name);
        waitFor(() -> "Header room".contentEquals(name.getText()));
        assertEquals("ID:" + CHANNEL, activity.<TextView>findViewById(R.id.live_fm_number).getText().toString());
        View follow = activity.findViewById(R.id.fchannel_to_follow);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        TextView status = activity.findViewById(R.id.live_status_and_num);
        String count = "Live · 1 listening · " + room.totalListeners + " in total";
        // once the host's seat is in, the listener counts polled after the engine's join (4881) show
        waitFor(() -> FChannelSession.getInstance().isQueueing());
        IntSupplier polls = () -> server.servedCount(LiveOps.OP_ASSIST_DATA, false) + server.servedCount(LiveOps.OP_ASSIST_DATA, true);
        int before = polls.getAsInt();
        waitFor(() -> polls.getAsInt() > before + 1 && count.contentEquals(status.getText()));
        new File("target/screens").mkdirs();
        ProgramStartTest.show(activity, new File("target/screens/live-room-header.png"));
        // the engine reports an interruption, then plays again, then an error
        RenlaFenEngine.getInstance().onPlayerStateChanged(PlayerStatus.STATE_INTERRUPT);
        waitFor(() -> "Connecting…".contentEquals(status.getText()));
        ProgramStartTest.show(activity, new File("target/screens/live-room-header-interrupted.png"));
        RenlaFenEngine.getInstance().onPlayerStateChanged(PlayerStatus.STATE_NORMAL);
        waitFor(() -> count.contentEquals(status.getText()));
        ProgramStartTest.show(activity, new File("target/screens/live-room-header-plays-again.png"));
        RenlaFenEngine.getInstance().onError(8003);
        waitFor(() -> "Connecting…".contentEquals(status.getText()));

        LiveRooms.tap(follow);
        waitFor(() -> room.followers.contains(me.uid) && follow.getVisibility() == View.GONE
                && activity.findViewById(R.id.fchannel_to_detail).getVisibility() == View.VISIBLE);
    }
}
