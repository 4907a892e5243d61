package app.paycenter.cashier.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alletec.redmarch.base.models.bean.action.Action;
import com.zentezo.component.cashier.R;
import com.zentezo.component.cashier.page.CashierActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.action.ActionEngine;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import standin.server.ServerState;
import standin.server.StandInServer;
import standin.server.WebOps;

/**
 * The cashier as the app opens it: the start sets it up (CashierInitTask), a logged-in user's
 * cashier action (type 37) opens the pay page at the URL of the app's env file, the bridge script
 * goes in when the page has loaded, and page calls through "AndroidJsBridge" are answered by the
 * dispatcher: open ones at once, the others once the server has verified the page's sign; pay-app
 * URLs go to the pay app, or, when it is not installed, the user is told.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPayPageTest {
    private StandInServer server;
    private CashierActivity activity;
    private ShadowWebView page;
    private Object bridge;
    private int nextId;

    @Before
    public void openPayPage() throws Exception {
        server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        ServerState.Account account = server.state.accountFor("86-13800000093");
        UserSession session = LoginManager.getSession();
        session.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));
        session.put(16, account.uid);

        Action action = new Action();
        action.type = 37;
        ActionEngine.getInstance().open(action, app);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(CashierActivity.class.getName(), started.getComponent().getClassName());

        activity = Robolectric.buildActivity(CashierActivity.class, started).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        page = shadowOf(web);
        String url = page.getLastLoadedUrl();
        assertEquals(server.url() + WebOps.CASHIER_PAGE_PATH + "?payAppId=standin", url);
        page.getWebViewClient().onPageFinished(web, url);
        assertTrue(page.getLastEvaluatedJavascript().contains("window.LizhiJSBridge"));
        bridge = page.getJavascriptInterface("AndroidJsBridge");
    }

    @After
    public void logOut() {
        LoginManager.getSession().clearSession();
    }

    /** The page posts method with params; returns the detail of the app's answer to this call. */
    private JSONObject call(String method, JSONObject params) throws Exception {
        String id = "c" + (++nextId);
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class, String.class, String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, method, params.toString(), id);
        String js = waitForJs("'LizhiJSBridgeCallback'", "\"" + id + "\"");
        return detail(js, "LizhiJSBridgeCallback");
    }

    private String status(String method, JSONObject params) throws Exception {
        return call(method, params).getJSONObject("__params").getString("status");
    }

    private String waitForJs(String... parts) throws Exception {
        String js = "";
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            js = page.getLastEvaluatedJavascript();
            boolean all = js != null;
            for (String part : parts) {
                all &= js != null && js.contains(part);
            }
            if (all) {
                return js;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(js);
    }

    private static JSONObject detail(String js, String event) throws Exception {
        String head = "new CustomEvent('" + event + "', ";
        String data = js.substring(js.indexOf(head) + head.length(), js.indexOf(");\ndocument.dispatchEvent"));
        return new JSONObject(data).getJSONObject("detail");
    }

    @Test
    public void payPageAnswersOnceItsSignIsVerified() throws Exception {
        JSONObject none = new JSONObject();
        JSONObject udid = call("getUdid", none).getJSONObject("__params");
        assertEquals("success", udid.getString("status"));
        assertFalse(udid.getString("udid").isEmpty());
        assertEquals("noPermission", status("getAppInfo", none));
        assertEquals("noPermission", status("listSupportPayMethods", none));

        assertEquals("success", status("requestVerifySign", new JSONObject().put("sign", WebOps.pageSign(page.getLastLoadedUrl()))));
        String event = waitForJs("'LizhiJSBridgeListener'", "verifySignFinish");
        assertEquals("success", detail(event, "LizhiJSBridgeListener").getJSONObject("__params").getString("status"));

        assertEquals("success", status("getAppInfo", none));
        JSONObject token = call("getToken", none).getJSONObject("__params");
        assertEquals("success", token.getString("status"));
        assertFalse(token.getString("token").isEmpty());
        assertFalse(call("depositGetSignUrl", none).getJSONObject("__params").getString("url").isEmpty());
        assertEquals("success", status("isSupportFunc", new JSONObject().put("funcName", "requestNativePay")));
        assertEquals("failed", status("isSupportFunc", new JSONObject().put("funcName", "noSuchFunction")));
        assertEquals("failed", status("gotoLogin", none)); // a release build
        assertEquals("success", status("reportEvent", new JSONObject().put("eventId", "EVENT_CASHIER_TEST")));
        assertEquals("failed", status("reportEvent", none));
        // params holding a null or a list still reach the method
        assertEquals("success", status("reportEvent", new JSONObject().put("eventId", "EVENT_CASHIER_TEST")
                .put("extraData", JSONObject.NULL).put("items", new JSONArray().put(new JSONObject().put("id", 1)))));
        assertEquals(0, call("listSupportPayMethods", none).getJSONObject("__params").getJSONArray("payMethods").length());
        assertEquals("failed", status("requestNativePay", new JSONObject().put("payMethod", "noSuchPay")));
        assertEquals("success", status("payResultCallback", new JSONObject().put("rCode", "0").put("payMethod", "alipay").put("data", "{}")));
        assertEquals("failed", status("payResultCallback", none));

        assertEquals("success", status("closeWebView", none));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payAppUrlsOpenThePayApp() {
        WebView web = activity.findViewById(R.id.webview);
        for (String url : new String[]{"alipays://platformapi/startapp?appId=1", "weixin://wap/pay?prepayid=1", "upwrp://pay?tn=1"}) {
            assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, url));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(url, opened.getDataString());
        }
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/h5/next.html"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aMissingPayAppIsToldToTheUser() {
        WebView web = activity.findViewById(R.id.webview);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        assertEquals(activity.getString(R.string.cashier_not_found_wechat_app), ShadowToast.getTextOfLatestToast());

        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1"));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.cashier_not_found_alipay_app), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.cashier_button_install_now), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
