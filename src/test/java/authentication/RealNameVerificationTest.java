package authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alletec.redmarch.ProgramStartTest;
import com.alletec.redmarch.RedMarchVerify;
import com.dorvinia.lizhifm.authenticationsdk.EntryAuthActivity;
import com.dorvinia.lizhifm.authenticationsdk.MyVerifyStateActivity;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.authenticationsdk.UploadIdentityActivity;
import com.dorvinia.lizhifm.authenticationsdk.WebActivity;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.authentication.prompt.AlipayHelper;
import app.platform.common.authentication.network.request.CheckVerifyIdentityRequest;
import app.platform.common.authentication.network.request.EndUploadRequest;
import app.platform.common.authentication.network.request.ZhiMaParameterRequest;
import app.verify.cases.CheckVerifyIdentityCase;
import app.verify.cases.EndUploadCase;
import app.verify.cases.ZhiMaParameterCase;
import auth.model.VerifyIdentity;

import app.session.store.LoginManager;
import app.session.store.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * Real-name verification as a live room starts it (AuthJoinRunnable: startEntryAuth): the entry
 * page checks the identity with the server, then an adult uploads the ID photos (or, with an ID
 * card and no Alipay app, chooses manual review); the server then has them under review, which
 * "my verification state" reads. The entry form tells a wrong ID card number. An ID card with Alipay goes to its check; when that has not
 * passed, the fail page gives the reason, the help page and manual review. (A minor's path:
 * MinorVerificationTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealNameVerificationTest {

    /** A logged-in user with a session the server knows. */
    static long login(String phone) throws Exception {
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
    static String idNumber(String birth) {
        String body = "110101" + birth + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    static EntryAuthActivity entryPage(long uid) throws Exception {
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        AuthenticationManager.getInstance().startEntryAuth(room, uid, 1);
        Intent opened = shadowOf(room).getNextStartedActivity();
        assertEquals(EntryAuthActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(EntryAuthActivity.class, opened).setup().get();
    }

    static Intent opens(Activity from, Class<? extends Activity> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The user's state as "my verification" asks the server for it. */
    static int myState() throws Exception {
        int[] state = {-2};
        AuthenticationManager.getInstance().setVerifyStateListener((s, identity, reason) -> state[0] = s);
        waitFor(() -> state[0] != -2);
        return state[0];
    }

    @Test
    public void adultUploadsTheIdPhotosAndIsUnderReview() throws Exception {
        long uid = login("86-13700000001");
        EntryAuthActivity entry = entryPage(uid);

        entry.onInputIdentityNextClick("Alice Smith", "E12345678", 2);
        Intent upload = opens(entry, UploadIdentityActivity.class);
        assertTrue(entry.isFinishing());

        // the three photos: each is taken, then used
        UploadIdentityActivity photos = Robolectric.buildActivity(UploadIdentityActivity.class, upload).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        for (int i = 0; i < 3; i++) {
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(10 * i, 100, 200));
            photos.onPhotoTake(photo);
            photos.onUseClick(photo);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        waitFor(() -> {
            try {
                return myState() == AuthenticationManager.STATE_VERIFYING;
            } catch (Exception e) {
                return false;
            }
        });

        // under review: "my verification" shows the state page
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        AuthenticationManager.getInstance().openVerifyState(mine, uid);
        opens(mine, MyVerifyStateActivity.class);
    }

    /** types into the entry form's line (its EditText follows the title) */
    private static void type(View form, int line, String text) {
        ((EditText) ((ViewGroup) form.findViewById(line)).getChildAt(1)).setText(text);
    }

    @Test
    public void withoutAlipayTheIdCardGoesToManualReview() throws Exception {
        EntryAuthActivity entry = entryPage(login("86-13700000004"));
        shadowOf(Looper.getMainLooper()).idle();
        View form = entry.inputIdentityFragment.requireView();
        TextView tip = form.findViewById(R.id.identity_tip);
        new File("target/screens").mkdirs();
        ProgramStartTest.show(entry, new File("target/screens/identity-entry.png"));
        assertEquals(View.GONE, tip.getVisibility());

        // an ID card number too short: the tip tells it is wrong
        type(form, R.id.edit_identity_name, "李四");
        type(form, R.id.edit_identity_id, "1101011990");
        form.findViewById(R.id.edit_next_step).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(entry.getString(R.string.component_authentication_upload_identity_wrong_id), tip.getText().toString());
        ProgramStartTest.show(entry, new File("target/screens/identity-entry-wrong-id.png"));

        // an ID card would go to Alipay's check; with no Alipay app the user declines installing it
        type(form, R.id.edit_identity_id, idNumber("19900101"));
        assertEquals(View.GONE, tip.getVisibility());
        form.findViewById(R.id.edit_next_step).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();

        opens(entry, UploadIdentityActivity.class);
    }

    @Test
    public void alipayCheckNotPassedShowsTheFailPageWithHelpAndManualReview() throws Exception {
        EntryAuthActivity entry = entryPage(login("86-13700000005"));
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = AlipayHelper.ALIPAY_PACKAGE;
        shadowOf(entry.getPackageManager()).installPackage(alipay);

        // an adult's ID card goes to Alipay's check with the server's parameters
        entry.onInputIdentityNextClick("王五", idNumber("19850101"), 1);
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals("alipays", shadowOf(entry).getNextStartedActivity().getData().getScheme());

        // Alipay returns to the app; the server has no passed check: the fail page says why
        entry.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("redmarch://auth/back")));
        waitFor(() -> entry.failFragment.isVisible());
        assertEquals("not verified in Alipay yet", entry.failFragment.failReasonView.getText().toString());

        entry.failFragment.helpView.performClick();
        Intent help = opens(entry, WebActivity.class);
        WebActivity page = Robolectric.buildActivity(WebActivity.class, help).setup().get();
        assertEquals(entry.getString(R.string.component_authentication_for_help), page.titleView.getText().toString());

        // manual review instead: the name and ID pass the dual check, the photo upload opens
        assertEquals(View.VISIBLE, entry.failFragment.manualVerifyView.getVisibility());
        entry.failFragment.manualVerifyView.performClick();
        opens(entry, UploadIdentityActivity.class);
    }

    @Test
    public void myVerificationStateComesFromTheServer() throws Exception {
        long uid = login("86-13700000003");
        assertEquals(AuthenticationManager.STATE_UNVERIFIED, myState());

        // not verified yet: "my verification" starts the entry page
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        AuthenticationManager.getInstance().openVerifyState(mine, uid);
        opens(mine, EntryAuthActivity.class);
    }

    /** An answer that brings no body (errType 4) still ends in each case's failure callback. */
    @Test
    public void anAnswerWithoutABodyEndsInTheFailureCallback() {
        // the start binds the network service on the main looper, which the other cases use
        shadowOf(Looper.getMainLooper()).idle();
        List<String> failures = new ArrayList<>();
        CheckVerifyIdentityCase identity = new CheckVerifyIdentityCase();
        identity.setCallback(new CheckVerifyIdentityCase.CheckVerifyIdentityCallback() {
            public void onSuccess(RedMarchVerify.ResponseVERCheckVerifyIdentity pbResp) {
                failures.add("success");
            }

            public void onFailure(String failReason) {
                failures.add(failReason);
            }
        });
        identity.onSceneEnd(4, 1, "", new CheckVerifyIdentityRequest(1, new VerifyIdentity("李四", 1, idNumber("19900101"))));
        EndUploadCase upload = new EndUploadCase();
        upload.setCallback(new EndUploadCase.EndUploadCallback() {
            public void onSuccess(RedMarchVerify.ResponseVEREndUpload pbResp) {
                failures.add("success");
            }

            public void onFailure() {
                failures.add("upload");
            }

            public void onPrompt(LZModelsPtlbuf.Prompt prompt) {
                failures.add("prompt");
            }
        });
        upload.onSceneEnd(4, 1, "", new EndUploadRequest(7, false));
        ZhiMaParameterCase zhima = new ZhiMaParameterCase();
        zhima.setCallback(new ZhiMaParameterCase.ZhiMaParameterCallback() {
            public void onSuccess(RedMarchVerify.ResponseZhiMaParameter pbResp) {
                failures.add("success");
            }

            public void onFailure(int errorCode) {
                failures.add("zhima " + errorCode);
            }
        });
        zhima.onSceneEnd(4, 1, "", new ZhiMaParameterRequest(1, new VerifyIdentity("李四", 1, idNumber("19900101")), 1, "redmarch://auth/back"));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(List.of(context.getString(R.string.component_authentication_network_fail), "upload", "zhima 1"), failures);
    }

    /** Runs the main looper until the condition holds (10 s at most) while the net works on its threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
