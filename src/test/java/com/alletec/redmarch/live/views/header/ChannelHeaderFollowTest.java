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

import java.io.File;

import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The room's channel header: it shows the channel's name and band once the room is entered, asks
 * whether the listener follows the channel (4918), and its follow button follows it (4909) and
 * gives way to the detail button. Its status line reads the room's listeners (4881; a PNG under
 * target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelHeaderFollowTest {
    private static final long CHANNEL = 7019L;

    @Test
    public void headerShowsTheChannelAndFollowsIt() throws Exception {
        ServerState.Account me = LiveRooms.login("86-13900000122");
        LiveOps.Room room = LiveOps.Rooms.of(StandInServer.shared().state).open(CHANNEL, 4252L, "Header room");

        LiveRoomActivity activity = LiveRooms.open(CHANNEL).get();
        TextView name = activity.findViewById(R.id.live_head_name);
        waitFor(() -> "Header room".contentEquals(name.getText()));
        assertEquals("ID:" + CHANNEL, activity.<TextView>findViewById(R.id.live_fm_number).getText().toString());
        View follow = activity.findViewById(R.id.fchannel_to_follow);
        waitFor(() -> follow.getVisibility() == View.VISIBLE);
        TextView status = activity.findViewById(R.id.live_status_and_num);
        waitFor(() -> ("Live · 1 listening · " + room.totalListeners + " in total").contentEquals(status.getText()));
        new File("target/screens").mkdirs();
        ProgramStartTest.show(activity, new File("target/screens/live-room-header.png"));

        LiveRooms.tap(follow);
        waitFor(() -> room.followers.contains(me.uid) && follow.getVisibility() == View.GONE
                && activity.findViewById(R.id.fchannel_to_detail).getVisibility() == View.VISIBLE);
    }
}
