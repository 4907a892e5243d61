package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.alletec.redmarch.login.R;
import com.alletec.redmarch.login.views.activitys.LoginActivity;
import com.alletec.redmarch.login.views.widgets.LoginEditView;
import com.alletec.redmarch.login.views.widgets.VCodeInputView;

import app.session.store.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * Login by phone and SMS code on the login page "/login/loginPage": the phone page sends the
 * code, the code page logs in, and the session is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByCodeTest {
    private static final String PHONE = "13800000000";
    private static final String PHONE_KEY = "86-" + PHONE;
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void logsInByPhoneAndSmsCode() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginEditView phone = activity.findViewById(R.id.login_edit_text_view);
        phone.editText.setText(PHONE);
        ((CheckBox) activity.findViewById(R.id.login_code_check_box)).setChecked(true);
        tap(activity.findViewById(R.id.login_tv_send_code));

        // the server sent a code and the page moved on to the code entry
        waitFor(() -> server.state.codes.containsKey(PHONE_KEY) && activity.findViewById(R.id.login_plz_get_code) != null);
        String code = server.state.codes.get(PHONE_KEY);
        VCodeInputView input = activity.findViewById(R.id.login_edit_text);
        input.editText.setText(code);

        ServerState.Account account = server.state.accountOf(PHONE_KEY);
        waitFor(() -> server.state.accountOf(PHONE_KEY) != null && LoginManager.getSession().isLoggedIn());
        account = server.state.accountOf(PHONE_KEY);
        assertNotNull(account);
        assertEquals(account.uid, LoginManager.getSession().getUserId());
        assertTrue(activity.isFinishing());
    }

    /** A tap as a finger gives it: ShapeTextView answers touches, not performClick. */
    static void tap(android.view.View view) {
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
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
