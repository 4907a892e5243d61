package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.alletec.redmarch.login.R;
import com.alletec.redmarch.login.views.activitys.LoginActivity;
import com.alletec.redmarch.login.views.widgets.LoginEditView;

import app.session.store.LoginManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * Log in by phone and password on the login page "/login/loginPage": the code page's "password"
 * link opens the password page, which sends the password's MD5 with login type 19.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByPasswordTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    /** Each case starts logged out (the session store outlives a test's application). */
    @Before
    public void loggedOut() {
        LoginManager.getSession().clearSession();
    }

    private static LoginActivity passwordPage(String phone, String password) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_to_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginEditView phoneView = activity.findViewById(R.id.login_edit_text_phone);
        phoneView.editText.setText(phone);
        ((LoginEditView) activity.findViewById(R.id.login_edit_word)).editText.setText(password);
        ((CheckBox) activity.findViewById(R.id.login_check_box)).setChecked(true);
        LoginByCodeTest.tap(activity.findViewById(R.id.login_tv_login));
        return activity;
    }

    @Test
    public void logsInByPhoneAndPassword() throws Exception {
        ServerState.Account account = server.state.accountFor("86-13800000021");
        account.password = md5("open sesame");

        LoginActivity activity = passwordPage("13800000021", "open sesame");

        waitFor(() -> LoginManager.getSession().isLoggedIn());
        assertEquals(account.uid, LoginManager.getSession().getUserId());
        assertTrue(activity.isFinishing());
    }

    /** A second account on the same phone reads its own values; the first one's stay its own. */
    @Test
    public void secondAccountKeepsValuesApart() throws Exception {
        ServerState.Account first = server.state.accountFor("86-13800000025");
        first.password = md5("first");
        passwordPage("13800000025", "first");
        waitFor(() -> LoginManager.getSession().isLoggedIn());
        LoginManager.getSession().setCoin(30);
        LoginManager.getSession().clearSession();
        ServerState.Account second = server.state.accountFor("86-13800000026");
        second.password = md5("second");
        passwordPage("13800000026", "second");
        waitFor(() -> LoginManager.getSession().isLoggedIn());

        assertEquals(second.uid, LoginManager.getSession().getUserId());
        assertEquals(Long.valueOf(first.uid), LoginManager.getSession().getAccountValue(first.uid, 16));
        assertEquals(0, LoginManager.getSession().getCoin());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        server.state.accountFor("86-13800000022").password = md5("right");

        LoginActivity activity = passwordPage("13800000022", "wrong");

        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getSession().isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void clearedPasswordKeepsLoginOffWhenThePhoneChanges() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_to_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LoginEditView phone = activity.findViewById(R.id.login_edit_text_phone);
        LoginEditView password = activity.findViewById(R.id.login_edit_word);
        phone.editText.setText("13800000023");
        password.editText.setText("secret");
        assertTrue(activity.findViewById(R.id.login_tv_login).isEnabled());

        password.editText.setText("");
        phone.editText.setText("13800000024");
        assertFalse(activity.findViewById(R.id.login_tv_login).isEnabled());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Runs the main looper until the condition holds (10 s at most) while the net works on its threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
