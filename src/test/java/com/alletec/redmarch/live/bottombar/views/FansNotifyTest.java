package com.alletec.redmarch.live.bottombar.views;

import static com.alletec.redmarch.live.LiveRooms.waitFor;

import android.app.Dialog;
import android.widget.TextView;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The owner's fans notice from the room's "more" panel: the server says a notice may be sent now
 * (4911), the owner confirms and the channel's fans are told (4912); asked again, the panel
 * counts down the pause left before the next notice.
 */
@RunWith(RobolectricTestRunner.class)
public class FansNotifyTest {
    private static final long CHANNEL = 7017L;

    @Test
    public void ownerTellsTheFansTheChannelIsLive() throws Exception {
        ServerState.Account me = LiveRooms.login("86-13900000119");
        LiveOps.Room room = LiveOps.Rooms.of(StandInServer.shared().state).open(CHANNEL, me.uid, "Fans room");

        LiveRoomActivity activity = LiveRooms.open(CHANNEL).get();
        LiveEmojiMsgEditor editor = activity.findViewById(R.id.live_emoji_editor);
        waitFor(() -> room.members.contains(me.uid));
        editor.findViewById(R.id.live_control_more).performClick();
        waitFor(() -> editor.moreView.fansItem != null);
        editor.moreView.onItemClick(editor.moreView, editor.moreView.fansItem);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> room.fansNotifiedAt > 0);

        // asked again within the pause, the panel counts down the seconds left
        Dialog confirm = ShadowDialog.getLatestDialog();
        editor.moreView.onItemClick(editor.moreView, editor.moreView.fansItem);
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        TextView left = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        waitFor(() -> left.getText().toString().startsWith("00:09:"));
        String first = left.getText().toString();
        waitFor(() -> !first.equals(left.getText().toString()));
    }
}
