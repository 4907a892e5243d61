package com.alletec.redmarch.live.fChannel.view.activity;

import static com.alletec.redmarch.live.LiveRooms.started;
import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.gift.view.GiftReceiverPickTest;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.live.fchannel.mic.FChannelMicSession;
import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The mic settings "/live/micSetting", opened by the input bar's mic button of the owner on a
 * guest seat: the seat mic switch closes the owner's mic (4900), and the console clears the
 * seats' charm values (4916), and the room's seat shows its charm emptied.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FChannelMicSettingTest {
    private static final long CHANNEL = 7014L;

    @Test
    public void seatedOwnerClosesOwnMicAndClearsCharms() throws Exception {
        ServerState.Account me = LiveRooms.login("86-13900000118");
        LiveOps.Room room = LiveOps.Rooms.of(StandInServer.shared().state).open(CHANNEL, me.uid, "Mic setting room");
        room.seats.put(1, me.uid);
        room.charms.put(me.uid, 520);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");

        LiveRoomActivity activity = LiveRooms.open(CHANNEL).get();
        waitFor(() -> FChannelSession.getInstance().isCurrentUserOnSeat() && FChannelMicSession.getInstance().isMicPublished());
        activity.<LiveEmojiMsgEditor>findViewById(R.id.live_emoji_editor).lineIcon.performClick();
        FChannelMicSettingActivity settings = Robolectric.buildActivity(FChannelMicSettingActivity.class, started(FChannelMicSettingActivity.class)).setup().get();
        waitFor(() -> settings.findViewById(R.id.sb_min_switch) != null);
        settings.findViewById(R.id.sb_min_switch).findViewById(R.id.settings_btn).performClick();
        waitFor(() -> room.micOff.contains(me.uid));

        settings.viewPager.setCurrentItem(2);
        waitFor(() -> settings.findViewById(R.id.console_item_name) != null);
        ((View) settings.findViewById(R.id.console_item_name).getParent()).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(room.charms::isEmpty);
        // the room's seat shows its charm emptied
        View seats = activity.getWindow().getDecorView();
        waitFor(() -> "0".equals(GiftReceiverPickTest.charmOf(seats, me.uid)));
        new File("target/screens").mkdirs();
        ProgramStartTest.show(activity, new File("target/screens/seat-charm-cleared.png"));
    }
}
