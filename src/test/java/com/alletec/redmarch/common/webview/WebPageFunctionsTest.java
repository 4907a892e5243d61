package com.alletec.redmarch.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import com.zentezo.component.cashier.page.CashierActivity;

import app.client.feature.home.mine.data.model.UserHolder;
import app.client.feature.home.mine.data.model.UserProfile;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import standin.server.ServerState;
import standin.server.StandInServer;
import standin.server.WebOps;

/**
 * The JS functions of the app's bridge (JsFunctionBridge.functionClasses) as a verified page calls
 * them on the full-screen web page: each answers the page's callback with what it did, refuses a
 * call that lacks what it needs, or opens the screen or dialog it stands for (toCashier: the pay page).
 * The page first asks for verification before getUdid, which fails alone (its request cannot be written).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageFunctionsTest {
    private static final String ANSWER = "javascript:LizhiJSBridge._handleMessageFromLizhi(";
    private static StandInServer server;
    private static int nextId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    private static BaseWebViewActivity verifiedPage() throws Exception {
        String url = server.url() + WebOps.PAGE_PATH;
        // as BaseWebViewActivity.start opens it (the route is shown once, in WebPageBridgeTest)
        Intent intent = BaseWebViewActivity.intentFor(RuntimeEnvironment.getApplication(), url, null);
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        WebPageBridgeTest.page(activity).getWebViewClient().onPageFinished(WebPageBridgeTest.core(activity), url);
        WebPageBridgeTest.loaded(activity);
        // asked before getUdid, the request cannot be written: it fails alone and the network goes on
        assertEquals("failed", WebPageBridgeTest.verify(activity, WebOps.pageSign(url)));
        WebPageBridgeTest.call(activity, "getUdid", "udid");
        assertEquals("success", WebPageBridgeTest.verify(activity, WebOps.pageSign(url)));
        return activity;
    }

    /** The page calls func with params; returns the __params of the answer to this call. */
    private static JSONObject answer(BaseWebViewActivity activity, String func, JSONObject params) throws Exception {
        String id = "c" + (++nextId);
        WebPageBridgeTest.send(activity, func, params, id);
        String js = "";
        for (int i = 0; i < 100 && !(js.startsWith(ANSWER) && js.contains("\"__callback_id\":\"" + id + "\"")); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            js = WebPageBridgeTest.page(activity).getLastEvaluatedJavascript();
        }
        assertTrue(func + ": " + js, js.startsWith(ANSWER) && js.contains("\"__callback_id\":\"" + id + "\""));
        return new JSONObject(js.substring(ANSWER.length(), js.length() - 1)).getJSONObject("__params");
    }

    private static String status(BaseWebViewActivity activity, String func, JSONObject params) throws Exception {
        return answer(activity, func, params).optString("status");
    }

    @Test
    public void functionsAnswerWhatTheyDid() throws Exception {
        BaseWebViewActivity activity = verifiedPage();
        JSONObject none = new JSONObject();

        assertEquals("success", status(activity, "isSupportFunc", new JSONObject().put("funcName", "getToken")));
        assertEquals("failed", status(activity, "isSupportFunc", new JSONObject().put("funcName", "noSuchFunction")));
        assertEquals("success", status(activity, "setAppDisplayInfo", new JSONObject().put("hasGiftDialogDisplayStatusMonitor", true)));
        assertEquals("success", status(activity, "reportEvent", new JSONObject().put("eventId", "EVENT_WEB_TEST")));
        assertEquals("failed", status(activity, "reportEvent", none));
        // the widget areas are the live room's: a page outside the room is refused
        assertEquals("failed", status(activity, "realWidgetsLayoutChanged",
                new JSONObject().put("clickWidgets", new JSONArray().put(new JSONObject().put("x", 1).put("y", 2).put("w", 30).put("h", 40)))));
        assertEquals("success", status(activity, "playSoundEffect", new JSONObject().put("src", "click.mp3")));
        assertEquals("failed", status(activity, "playSoundEffect", none));
        assertEquals("success", status(activity, "onChangedFChannelFollowStatus", new JSONObject().put("status", 1)));
        assertEquals("failed", status(activity, "onChangedFChannelFollowStatus", none));
        assertEquals("success", status(activity, "configNativeLivePK", none));
        assertEquals("success", status(activity, "webTraceReport", none));
        assertTrue(answer(activity, "getLiveWidgetVisibility", none).getBoolean("visible"));
        assertEquals("success", status(activity, "gotoLogin", none));
        assertEquals("success", status(activity, "gotoRegister", none));
        assertEquals("success", status(activity, "popupLiveGiftDialog", new JSONObject().put("liveId", "5")));
        assertEquals("hello", answer(activity, "log", new JSONObject().put("msg", "hello")).getString("msg"));
        assertFalse(answer(activity, "log", none).has("rcode"));
        JSONObject network = answer(activity, "monitorAppState", new JSONObject().put("type", 1));
        assertEquals(1, network.getInt("type"));
        assertTrue(network.has("network"));
        // a call its function cannot read is answered as failed
        assertEquals(-1, answer(activity, "monitorAppState", new JSONObject().put("type", "wifi")).getInt("rcode"));
        JSONObject pageInfo = answer(activity, "getPageInfo", none);
        assertEquals(server.url() + WebOps.PAGE_PATH, pageInfo.getJSONObject("config").getString("url"));

        assertEquals("success", status(activity, "showPrompt", new JSONObject().put("type", 0).put("msg", "Saved")));
        assertEquals("1", answer(activity, "saveImage", none).getString("errCode"));
        assertEquals(activity.getString(com.alletec.redmarch.common.R.string.web_save_image_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sessionUserAndTokenGoToALoggedInUser() throws Exception {
        ServerState.Account account = server.state.accountFor("86-13800000091");
        BaseWebViewActivity activity = verifiedPage();
        assertEquals("failed", status(activity, "getToken", new JSONObject()));

        UserSession session = LoginManager.getSession();
        session.setUid(account.uid);
        session.put(14, server.state.newToken(account, "test-device"));
        session.put(16, account.uid);
        UserProfile profile = new UserProfile();
        profile.userId = account.uid;
        profile.nickName = "Listener";
        UserHolder.INSTANCE.setUser(profile);
        try {
            JSONObject user = answer(activity, "getSessionUser", new JSONObject());
            assertEquals(String.valueOf(account.uid), user.getString("id"));
            assertEquals("Listener", user.getString("nickName"));

            JSONObject token = answer(activity, "getToken", new JSONObject());
            assertEquals("success", token.getString("status"));
            assertFalse(token.getString("token").isEmpty());
            JSONObject kept = answer(activity, "getToken", new JSONObject().put("needRefresh", false));
            assertEquals(token.getString("token"), kept.getString("token"));
        } finally {
            UserHolder.INSTANCE.setUser(null);
            session.clearSession();
        }
    }

    @Test
    public void functionsOpenTheirScreensAndDialogs() throws Exception {
        BaseWebViewActivity activity = verifiedPage();
        String next = server.url() + WebOps.PAGE_PATH + "?next=1";
        String action = new JSONObject().put("type", 7).put("url", next).toString();
        assertEquals("success", status(activity, "toAction", new JSONObject().put("action", action)));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(next, opened.getStringExtra("url"));
        assertEquals("failed", status(activity, "toAction", new JSONObject()));
        assertEquals("success", status(activity, "toCashier", new JSONObject()));
        assertEquals(CashierActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        JSONObject alert = new JSONObject().put("title", "Leave?").put("msg", "The room goes on")
                .put("actions", new JSONArray().put(new JSONObject().put("title", "Stay").put("style", 0))
                        .put(new JSONObject().put("title", "Leave").put("style", 1)));
        String id = "alert";
        WebPageBridgeTest.send(activity, "showAlert", alert, id);
        AlertDialog dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(20); // the permission check runs on an IO thread first
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        assertEquals("The room goes on", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String js = WebPageBridgeTest.page(activity).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\"__callback_id\":\"alert\"") && js.contains("\"selectIndex\":\"1\""));
        assertFalse(dialog.isShowing());
    }
}
