package com.alletec.redmarch.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.runtime.core.SessionManager;
import app.session.store.UserSession;

import com.alletec.redmarch.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * Settings from the mine tab's entry: for a logged-in user the logout row shows; about us opens
 * with the app's version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsShowLogoutAndOpenAboutUs() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account account = server.state.accountFor("13800005301");
        // the session that the login leaves (AccountPresenter)
        UserSession session = SessionManager.getSession();
        session.store.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));
        Application app = RuntimeEnvironment.getApplication();

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = MineFragment.Companion.newInstance();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        mine.requireView().findViewById(R.id.home_mine_setting_tv).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        View logout = settings.findViewById(R.id.fl_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        settings.findViewById(R.id.rl_about_us).performClick();
        Intent aboutIntent = shadowOf(app).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, aboutIntent).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tv_aboutus_version)).getText().length() > 0);
    }
}
