package app.login.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alletec.redmarch.login.views.activitys.LoginActivity;

import app.navigation.api.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login gate behind ServiceLocator.micState: a user with no session is sent to the login
 * page "/login/loginPage".
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCheckTest {

    @Test
    public void loggedOutUserIsSentToTheLoginPage() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(ServiceLocator.micState.isOpen());

        assertFalse(ServiceLocator.micState.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
