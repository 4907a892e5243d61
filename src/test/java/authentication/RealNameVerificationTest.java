package authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorvinia.lizhifm.authenticationsdk.EntryAuthActivity;
import com.dorvinia.lizhifm.authenticationsdk.MinorAuthActivity;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.authenticationsdk.UploadIdentityActivity;

import app.session.store.LoginManager;
import app.session.store.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * Real-name verification as a live room starts it (AuthJoinRunnable: startEntryAuth): the entry
 * page checks the identity with the server, then an adult goes on to the ID photos and a minor,
 * after agreeing, to the guardian photos; "my verification state" reads the server's state.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameVerificationTest {

    /** A logged-in user with a session the server knows. */
    private static long login(String phone) throws Exception {
        StandInServer server = StandInServer.shared();
        ServerState.Account account = server.state.accountFor(phone);
        UserSession session = LoginManager.getSession();
        session.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));
        session.put(16, account.uid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return account.uid;
    }

    /** A resident ID number with the given birth date and a right check character. */
    private static String idNumber(String birth) {
        String body = "110101" + birth + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    private static EntryAuthActivity entryPage(long uid) throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        AuthenticationManager.getInstance().startEntryAuth(room, uid, 1);
        Intent opened = shadowOf(room).getNextStartedActivity();
        assertEquals(EntryAuthActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(EntryAuthActivity.class, opened).setup().get();
    }

    private static void opens(Activity from, Class<? extends Activity> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adultGoesOnToTheIdPhotos() throws Exception {
        EntryAuthActivity entry = entryPage(login("86-13700000001"));

        entry.onInputIdentityNextClick("Alice Smith", "E12345678", 2);

        opens(entry, UploadIdentityActivity.class);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void minorGoesOnToTheGuardianPhotos() throws Exception {
        EntryAuthActivity entry = entryPage(login("86-13700000002"));

        entry.onInputIdentityNextClick("张小明", idNumber("20150101"), 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();

        opens(entry, MinorAuthActivity.class);
    }

    @Test
    public void myVerificationStateComesFromTheServer() throws Exception {
        long uid = login("86-13700000003");
        int[] state = {-2};
        AuthenticationManager.getInstance().setVerifyStateListener((s, identity, reason) -> state[0] = s);
        waitFor(() -> state[0] != -2);
        assertEquals(AuthenticationManager.STATE_UNVERIFIED, state[0]);

        // not verified yet: "my verification" starts the entry page
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        AuthenticationManager.getInstance().openVerifyState(mine, uid);
        opens(mine, EntryAuthActivity.class);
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
