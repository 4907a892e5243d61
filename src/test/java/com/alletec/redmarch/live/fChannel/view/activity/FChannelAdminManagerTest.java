package com.alletec.redmarch.live.fChannel.view.activity;

import static com.alletec.redmarch.live.LiveRooms.started;
import static com.alletec.redmarch.live.LiveRooms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alletec.redmarch.common.ui.widget.swipeviews.RefreshLoadRecyclerLayout;
import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.LiveRooms;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.bottombar.views.LiveEmojiMsgEditor;
import com.alletec.redmarch.live.fChannel.view.dialog.LiveManagerDialog;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.live.channel.waiting.FChannelSearchAdminFragment;
import app.session.store.LoginManager;
import live.fchannel.AdminRoleObserver;
import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelSession;
import standin.server.LiveOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The channel owner's admin page "/live/fChannelAdmin", opened from the room's "more" panel: it
 * lists the managers (4886) by role, finds a user by band (4917) and makes them a super admin (4903);
 * its tabs, buttons and the empty search's hint read as shown.
 * The ban list sheet (LiveManagerDialog, type 1001) lists the channel's banned users (4888) and lifts
 * a ban (4889); the admin page's presenter reads a user's ban state (4893). The admin page's tabs
 * read on its panel (target/screens/admin-tabs.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FChannelAdminManagerTest {
    private static final long CHANNEL = 7010L;
    private static final long BAN_CHANNEL = 7027L;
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
        // the owner's panel holds the ban list entry too
        assertTrue(editor.moreView.items.contains(editor.moreView.banItem));
        editor.moreView.onItemClick(editor.moreView, editor.moreView.adminItem);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !FChannelAdminManagerActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);

        FChannelAdminManagerActivity admin = Robolectric.buildActivity(FChannelAdminManagerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.google.android.material.tabs.TabLayout tabs = admin.findViewById(R.id.live_fchannel_tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Super admins", tabs.getTabAt(0).getText().toString());
        assertEquals("Add super admin", admin.<TextView>findViewById(R.id.tv_add_admin).getText().toString());
        // the tabs read on the panel; the strip scrolls to its last one
        List<TextView> titles = LiveRooms.texts(tabs);
        assertEquals(4, titles.size());
        LiveRooms.readable("admin-tabs.png", titles.subList(0, 3));
        // a translucent window: above the panel the room stays in sight, not a light page
        TypedArray window = admin.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(window.getBoolean(0, false));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) admin.getWindow().getDecorView().getBackground()).getColor());
        tabs.scrollTo(tabs.getChildAt(0).getWidth() - tabs.getWidth(), 0);
        LiveRooms.readable("admin-tabs-end.png", titles.subList(3, 4));
        admin.findViewById(R.id.tv_add_admin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Add a super admin", admin.<TextView>findViewById(R.id.tv_admin_title).getText().toString());
        admin.findViewById(R.id.tv_search).performClick();
        waitFor(() -> "Enter a user ID".equals(ShadowToast.getTextOfLatestToast()));
        admin.<EditText>findViewById(R.id.et_search_user).setText(String.valueOf(other.uid));
        admin.findViewById(R.id.tv_search).performClick();
        waitFor(() -> admin.findViewById(R.id.tv_admin_set) != null);
        assertEquals(other.name, admin.<TextView>findViewById(R.id.tv_admin_name).getText().toString());

        admin.findViewById(R.id.tv_admin_set).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> room.roles.getOrDefault(other.uid, 0) == 4);
        waitFor(admin::isFinishing);

        // in another room, before its admin list comes, the owner's role here is not theirs there
        FChannelSession.getInstance().setChannelId(BAN_CHANNEL);
        List<Integer> roles = new CopyOnWriteArrayList<>();
        FChannelAdminSession.getInstance().getAdministerType(me.uid, (uid, type) -> roles.add(type));
        waitFor(() -> roles.size() == 1);
        assertEquals(0, (int) roles.get(0));
    }

    @Test
    public void roleReplyListingAnotherUserFirstGivesTheAskedUsersRole() {
        List<String> roles = new CopyOnWriteArrayList<>();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole reply = LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole.newBuilder()
                .addUsers(LZModelsPtlbuf.fChannelUserRole.newBuilder().setUid(502L).setUserType(4))
                .addUsers(LZModelsPtlbuf.fChannelUserRole.newBuilder().setUid(501L).setUserType(1)).build();
        new AdminRoleObserver(FChannelAdminSession.getInstance(), 501L, (uid, type) -> roles.add(uid + ":" + type)).onSuccess(reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("501:1"), roles);
    }

    @Test
    public void ownerUnbansAUserFromTheBanListAndReadsBanStates() throws Exception {
        ServerState.Account me = LiveRooms.login("86-13900000105");
        ServerState.Account first = server.state.accountFor("86-13900000106");
        ServerState.Account second = server.state.accountFor("86-13900000107");
        LiveOps.Room room = LiveOps.Rooms.of(server.state).open(BAN_CHANNEL, me.uid, "Ban room");
        room.banned.put(first.uid, me.uid);
        room.banned.put(second.uid, me.uid);

        Bundle data = new Bundle();
        data.putLong(LiveManagerDialog.DATA_KEY_CHANNELID, BAN_CHANNEL);
        LiveManagerDialog.showBanUserrList(LiveRooms.open(BAN_CHANNEL).get(), data);
        LiveManagerDialog sheet = Robolectric.buildActivity(LiveManagerDialog.class, started(LiveManagerDialog.class)).setup().get();
        RecyclerView list = sheet.<RefreshLoadRecyclerLayout>findViewById(R.id.live_manager_list).getSwipeRecyclerView();
        waitFor(() -> names(list).equals(List.of(first.name, second.name)));
        list.getChildAt(0).findViewById(R.id.tv_live_manager_cancel).performClick();
        waitFor(() -> names(list).equals(List.of(second.name)));
        assertEquals(List.of(second.uid), new ArrayList<>(room.banned.keySet()));

        List<Boolean> states = new CopyOnWriteArrayList<>();
        FChannelSearchAdminFragment page = new FChannelSearchAdminFragment() {
            @Override
            public void showBanState(boolean isBan) {
                states.add(isBan);
            }
        };
        page.presenter.applyBanState(BAN_CHANNEL, second.uid);
        waitFor(() -> states.size() == 1);
        page.presenter.applyBanState(BAN_CHANNEL, first.uid);
        waitFor(() -> states.size() == 2);
        assertEquals(List.of(true, false), states);
    }

    /** The names on the sheet's rows, top down. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.tv_live_manager_nickname);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }
}
