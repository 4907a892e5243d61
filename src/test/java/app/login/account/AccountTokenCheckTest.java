package app.login.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alletec.redmarch.home.HomeActivity;
import com.alletec.redmarch.home.mine.SettingActivity;

import app.navigation.api.ServiceLocator;
import app.session.store.LoginManager;
import app.session.store.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The account-token check (op 24584) that each screen runs for a logged-in user on its first
 * resume: a token the server no longer knows ends the session and the home page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTokenCheckTest {

    @Test
    public void expiredTokenEndsTheSession() throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account account = server.state.accountFor("86-13800000041");
        String token = server.state.newToken(account, "test-device");
        UserSession session = LoginManager.getSession();
        session.setUid(account.uid);
        session.put(14, token);
        session.put(16, account.uid);
        server.state.tokens.remove(token);
        assertTrue(ServiceLocator.micState.isOpen());

        Robolectric.buildActivity(SettingActivity.class).setup();
        for (int i = 0; i < 200 && LoginManager.getSession().isLoggedIn(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }

        assertFalse(LoginManager.getSession().isLoggedIn());
        assertEquals("Your account logged in on another phone", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null
                && !HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
        }
        assertNotNull("the home page did not open", next);
    }
}
