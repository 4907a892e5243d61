package com.alletec.redmarch.home.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.runtime.core.SessionManager;
import app.session.store.UserSession;
import app.update.dialog.NormalUpdateDialog;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.common.ui.widget.SettingBarView;
import com.alletec.redmarch.home.R;
import com.alletec.redmarch.login.views.activitys.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerState;
import standin.server.StandInServer;
import standin.server.UpdateOps;

/**
 * Settings from the mine tab's entry: for a logged-in user the logout row shows; about us opens
 * with the app's version and its rows' titles; the update check offers the server's newer release; logout ends
 * the session, opens the login page and closes the settings, and the mine tab drops the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Test
    public void settingsShowLogoutAndOpenAboutUs() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account account = server.state.accountFor("13800005301");
        account.name = "Hazel";
        // the session that the login leaves (AccountPresenter)
        UserSession session = SessionManager.getSession();
        session.store.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));
        Application app = RuntimeEnvironment.getApplication();

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MineFragment mine = MineFragment.Companion.newInstance();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        TextView name = mine.requireView().findViewById(R.id.home_mine_name_tv);
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("Hazel", name.getText().toString());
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
        // both rows show their titles
        for (int row : new int[]{R.id.sbv_private, R.id.sbv_service}) {
            TextView title = ((SettingBarView) about.findViewById(row)).titleTextView;
            assertTrue(title.getText().length() > 0 && title.getWidth() > 0);
        }
        new File("target/screens").mkdirs();
        ProgramStartTest.show(about, new File("target/screens/about-us.png"));

        UpdateOps.Release release = UpdateOps.Release.of(server.state);
        release.version = "2.1.0";
        release.buildCode = 151000; // above the installed build (manifest versionCode 150931)
        settings.findViewById(R.id.rl_check_update).performClick();
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof NormalUpdateDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        NormalUpdateDialog update = (NormalUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("2.1.0", update.versionText.getText().toString());

        logout.performClick();
        assertFalse(SessionManager.getSession().isLoggedIn());
        assertTrue(settings.isFinishing());
        Intent login = null;
        for (int i = 0; i < 100 && login == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            login = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // the mine tab shows what it shows a logged-out user: no name, id or counts
        for (int id : new int[]{R.id.home_mine_name_tv, R.id.home_mine_band_tv, R.id.home_mine_follow_tv, R.id.home_mine_fans_tv}) {
            assertEquals("", ((TextView) mine.requireView().findViewById(id)).getText().toString());
        }
        ProgramStartTest.show(home, new File("target/screens/mine-after-logout.png"));
    }
}
