package com.dorvinia.lizhi.selnovio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import auth.login.AuthManager;
import platform.auth.core.model.ErrorInfo;
import selnovio.presenter.PresenterHolder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * The login component's screens as AuthManager.login opens them: the authorization screen, the
 * phone identification screen (send code, log in), registration when login answers "verify
 * required" (nickname, gender, head image), the calling code picker and the agreement page.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginFlowTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    /** The screen that the given one opened for a result, created as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void newPhoneRegistersAndLogsIn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorInfo[] result = new ErrorInfo[1];
        AuthManager.getInstance().login(host, new AuthManager.AuthResultListener() {
            public void onResult(ErrorInfo info) { result[0] = info; }
            public void onFailure() { }
        });
        // the host picks the head image (here a file it made)
        File head = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(head)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PresenterHolder.getInstance().setPresenter(callback -> callback.onResult(head.getPath()));

        AuthorizeActivity authorize = next(host, AuthorizeActivity.class);
        // login waits for the agreement's tick
        authorize.findViewById(R.id.btn_login).performClick();
        assertNull(shadowOf(authorize).peekNextStartedActivity());
        authorize.findViewById(R.id.protocol_cb).performClick();
        authorize.findViewById(R.id.btn_login).performClick();
        PhoneIdentificationActivity phone = next(authorize, PhoneIdentificationActivity.class);
        phone.phoneInput.setText("13900000001");
        phone.findViewById(R.id.btn_send).performClick();
        waitFor(() -> server.state.codes.containsKey("86-13900000001"));
        phone.identifyCodeInput.setText(server.state.codes.get("86-13900000001"));
        phone.findViewById(R.id.btn_login).performClick();

        RegisterUserActivity register = next(phone, RegisterUserActivity.class);
        register.nameInput.setText("Newbie");
        register.findViewById(R.id.check_men).performClick();
        register.findViewById(R.id.img_head).performClick();
        register.register(null);
        waitFor(register::isFinishing);

        ServerState.Account account = server.state.accountOf("86-13900000001");
        assertNotNull(account);
        assertEquals("Newbie", account.name);
        shadowOf(phone).receiveResult(register.getIntent(), Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertTrue(phone.isFinishing());
        shadowOf(authorize).receiveResult(phone.getIntent(), Activity.RESULT_OK, shadowOf(phone).getResultIntent());
        assertTrue(authorize.isFinishing());
        shadowOf(host).receiveResult(authorize.getIntent(), Activity.RESULT_OK, shadowOf(authorize).getResultIntent());
        waitFor(() -> result[0] != null);
        assertEquals(account.uid, result[0].getUid());
        assertEquals(account.uid, server.state.uidOf(result[0].getSessionKey()));
        assertEquals("Newbie", result[0].getNickname());
    }

    @Test
    public void countryCodePickerSetsTheCallingCode() throws Exception {
        PhoneIdentificationActivity phone = Robolectric.buildActivity(PhoneIdentificationActivity.class).setup().get();
        phone.findViewById(R.id.txv_phone_code).performClick();
        CountryCodeSelectActivity select = next(phone, CountryCodeSelectActivity.class);
        RecyclerView list = select.findViewById(R.id.recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        int japan = -1;
        for (int i = 0; i < select.adapter.countries.size(); i++) {
            if ("Japan".equals(select.adapter.countries.get(i).getName())) {
                japan = i;
            }
        }
        select.onItemClick(null, null, japan, 0);

        shadowOf(phone).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("+81", phone.getPhoneCode());
    }

    @Test
    public void agreementPageOpens() throws Exception {
        AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        authorize.openLizhiAgreement(null);
        Intent opened = shadowOf(authorize).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, opened).setup().get();
        assertEquals(authorize.getString(R.string.component_oauth_lizhi_agreement), page.titleView.getText().toString());
        assertEquals(authorize.getString(R.string.component_oauth_lizhi_agreement_url), shadowOf(page.webView).getLastLoadedUrl());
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
