package com.alletec.redmarch.live.fChannel.view.activity;

import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import app.session.store.LoginManager;
import live.fchannel.FChannelAdminSession;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The channel owner's admin page "/live/fChannelAdmin", opened from the room's "more" panel: it
 * lists the managers (4886) by role, finds a user by band (4917) and makes them a super admin (4903).
 */
@RunWith(RobolectricTestRunner.class)
public class FChannelAdminManagerTest {
    private static final long CHANNEL = 7010L;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void ownerFindsAUserByBandAndMakesThemSuperAdmin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerState.Account me = server.state.accountFor("86-13900000110");
        ServerState.Account other = server.state.accountFor("86-13900000111");
        LoginManager.getSession().setSessionUid(me.uid);
        LoginManager.getSession().setValue(14, server.state.newToken(me, "test-device"));
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(CHANNEL, me.uid, "Admin room");

        LiveRoomActivity roomActivity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", CHANNEL)).setup().get();
        waitFor(() -> (FChannelAdminSession.getInstance().getLocalAdminType(me.uid) & 1) > 0);
        LiveEmojiMsgEditor editor = roomActivity.findViewById(R.id.live_emoji_editor);
        editor.findViewById(R.id.live_control_more).performClick();
        waitFor(() -> editor.moreView.adminItem != null);
        editor.moreView.onItemClick(editor.moreView, editor.moreView.adminItem);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !FChannelAdminManagerActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);

        FChannelAdminManagerActivity admin = Robolectric.buildActivity(FChannelAdminManagerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, admin.<com.google.android.material.tabs.TabLayout>findViewById(R.id.live_fchannel_tablayout).getTabCount());
        admin.findViewById(R.id.tv_add_admin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        admin.<EditText>findViewById(R.id.et_search_user).setText(String.valueOf(other.uid));
        admin.findViewById(R.id.tv_search).performClick();
        waitFor(() -> admin.findViewById(R.id.tv_admin_set) != null);
        assertEquals(other.name, admin.<TextView>findViewById(R.id.tv_admin_name).getText().toString());

        admin.findViewById(R.id.tv_admin_set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> room.roles.getOrDefault(other.uid, 0) == 4);
        waitFor(admin::isFinishing);
    }
}
