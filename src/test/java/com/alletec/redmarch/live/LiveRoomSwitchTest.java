package com.alletec.redmarch.live;

import static com.alletec.redmarch.live.LiveRooms.started;
import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.alletec.redmarch.base.models.bean.action.Action;
import com.alletec.redmarch.live.views.LiveRoomFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.stream.Collectors;

import app.action.ActionEngine;
import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.StandInServer;

/**
 * Another room opened from inside a room (a room action, type 85): the single-task room screen
 * gets the new room, its pager swaps the current page for a room fragment of that channel, the
 * old channel is quit (4883) and the new one entered (4882).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomSwitchTest {
    private static final long FIRST = 7015L;
    private static final long SECOND = 7016L;

    @Test
    public void roomOpenedFromTheRoomReplacesTheCurrentPage() throws Exception {
        StandInServer server = StandInServer.shared();
        LiveOps.Rooms.of(server.state).open(FIRST, 4250L, "First room");
        LiveOps.Room second = LiveOps.Rooms.of(server.state).open(SECOND, 4251L, "Second room");
        ActivityController<LiveRoomActivity> controller = LiveRooms.open(FIRST);
        FChannelSession session = FChannelSession.getInstance();
        waitFor(() -> session.getChannelId() == FIRST && session.getSequence() == FIRST);
        int quits = server.servedCount(LiveOps.OP_QUIT, false) + server.servedCount(LiveOps.OP_QUIT, true);

        ActionEngine.getInstance().open(Action.parseJson(new JSONObject("{\"type\":85,\"id\":" + SECOND + "}"), ""), controller.get());
        controller.newIntent(started(LiveRoomActivity.class));

        waitFor(() -> session.getChannelId() == SECOND && session.getSequence() == second.liveId);
        waitFor(() -> server.servedCount(LiveOps.OP_QUIT, false) + server.servedCount(LiveOps.OP_QUIT, true) > quits);
        List<Fragment> pages = controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveRoomFragment).collect(Collectors.toList());
        assertEquals(1, pages.size());
        assertEquals(SECOND, ((LiveRoomFragment) pages.get(0)).getChannelId());
    }
}
