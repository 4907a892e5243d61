package app.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.common.ui.widget.CommonHeaderView;
import com.alletec.redmarch.login.R;
import com.alletec.redmarch.login.views.activitys.LoginActivity;
import com.alletec.redmarch.login.views.widgets.LoginEditView;
import com.alletec.redmarch.login.views.widgets.VCodeInputView;

import app.session.store.LoginManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * Login by phone and SMS code on the login page "/login/loginPage": the phone page sends the
 * code, the code page logs in, and the session is saved; a new code waits for the 60 s
 * countdown; a wrong code is refused. The page's close button and the phone row (+86, the number,
 * the clear "x" at the row's end) and the code page's six boxes show whole (PNGs under target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginByCodeTest {
    private static final String PHONE = "13800000000";
    private static final String PHONE_KEY = "86-" + PHONE;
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

    /** The login page after the phone page sent a code: the code entry page. */
    private static LoginActivity codePage(String phone) throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginEditView phoneView = activity.findViewById(R.id.login_edit_text_view);
        phoneView.editText.setText(phone);
        shadowOf(Looper.getMainLooper()).idle();
        // the header's close button reads; the number lies between +86 and the clear "x" at the row's end
        CommonHeaderView header = activity.findViewById(R.id.login_header);
        assertEquals(View.VISIBLE, header.rightTv.getVisibility());
        assertEquals("\u00d7", header.rightTv.getText().toString());
        assertEquals(View.VISIBLE, phoneView.clearIcon.getVisibility());
        assertTrue(phoneView.countryCodeText.getRight() < phoneView.editText.getLeft());
        assertTrue(phoneView.editText.getLeft() < phoneView.editText.getRight());
        assertTrue(phoneView.editText.getRight() <= phoneView.clearIcon.getLeft());
        assertEquals(phoneView.getWidth() - phoneView.getPaddingRight(), phoneView.clearIcon.getRight());
        new File("target/screens").mkdirs();
        ProgramStartTest.show(activity, new File("target/screens/login-phone.png"));
        ((CheckBox) activity.findViewById(R.id.login_code_check_box)).setChecked(true);
        tap(activity.findViewById(R.id.login_tv_send_code));
        // the server sent a code and the page moved on to the code entry
        waitFor(() -> server.state.codes.containsKey("86-" + phone) && activity.findViewById(R.id.login_plz_get_code) != null);
        return activity;
    }

    @Test
    public void logsInByPhoneAndSmsCode() throws Exception {
        LoginActivity activity = codePage(PHONE);
        String code = server.state.codes.get(PHONE_KEY);
        VCodeInputView input = activity.findViewById(R.id.login_edit_text);
        input.editText.setText(code);
        shadowOf(Looper.getMainLooper()).idle();
        // the six boxes lie whole inside the row, each with its digit
        for (int i = 0; i < 6; i++) {
            assertTrue(input.itemLayouts[i].getLeft() >= 0 && input.itemLayouts[i].getRight() <= input.getWidth());
            assertEquals(code.substring(i, i + 1), input.textViews[i].getText().toString());
        }
        ProgramStartTest.show(activity, new File("target/screens/login-code.png"));

        waitFor(() -> server.state.accountOf(PHONE_KEY) != null && LoginManager.getSession().isLoggedIn());
        ServerState.Account account = server.state.accountOf(PHONE_KEY);
        assertNotNull(account);
        assertEquals(account.uid, LoginManager.getSession().getUserId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resendWaitsForTheSixtySecondCountdown() throws Exception {
        LoginActivity activity = codePage("13800000031");
        String first = server.state.codes.get("86-13800000031");
        TextView again = activity.findViewById(R.id.login_plz_get_code);
        assertFalse(again.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.SECONDS);
        assertTrue(again.getText().toString().startsWith("Send again in "));
        assertFalse(again.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals("Send again", again.getText().toString());
        assertTrue(again.isEnabled());

        again.performClick();
        waitFor(() -> !first.equals(server.state.codes.get("86-13800000031")));
        assertFalse(again.isEnabled());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        server.state.accountFor("86-13800000032");
        LoginActivity activity = codePage("13800000032");
        String code = server.state.codes.get("86-13800000032");
        String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
        ((VCodeInputView) activity.findViewById(R.id.login_edit_text)).editText.setText(wrong);

        waitFor(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoginManager.getSession().isLoggedIn());
        assertFalse(activity.isFinishing());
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
