package com.alletec.redmarch.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

import app.navigation.api.NavigationHelper;
import standin.server.StandInServer;
import standin.server.WebOps;

/**
 * The full-screen web page "/common/webView": opened by its route it loads the page and injects
 * the bridge script; a page's calls go through the bridge's lizhi:// URLs and are answered once
 * the server has verified the page's sign (requestVerifySign, op 771), and refused before;
 * getUdid and requestVerifySign, which the verification needs, are open to every page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {
    private static final String ANSWER = "javascript:LizhiJSBridge._handleMessageFromLizhi(";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void pageOpensByRouteAndAnswersOnceVerified() throws Exception {
        String url = server.url() + WebOps.PAGE_PATH;
        BaseWebViewActivity activity = open(url);
        ShadowWebView page = page(activity);
        assertEquals(url, page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(core(activity), url);
        assertTrue(page.getLastEvaluatedJavascript().contains("window.LizhiJSBridge"));
        loaded(activity);
        page.getWebViewClient().shouldOverrideUrlLoading(core(activity), "lizhi://dispatch_message/");
        assertEquals("javascript:LizhiJSBridge._fetchQueue()", page.getLastEvaluatedJavascript());

        JSONObject udid = call(activity, "getUdid", "7").getJSONObject("__params");
        assertEquals(activity.webView.getUdId(), udid.getString("udid"));
        assertEquals("success", verify(activity, WebOps.pageSign(url)));
        JSONObject info = call(activity, "getAppInfo", "8").getJSONObject("__params");
        assertEquals("success", info.getString("status"));
        assertEquals(udid.getString("udid"), activity.webView.getUdId());
    }

    @Test
    public void unverifiedPageIsRefusedAndUnknownFunctionsGetNoAnswer() throws Exception {
        String url = server.url() + WebOps.PAGE_PATH;
        Intent intent = BaseWebViewActivity.intentFor(RuntimeEnvironment.getApplication(), url, null);
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        page(activity).getWebViewClient().onPageFinished(core(activity), url);
        loaded(activity);

        assertEquals("noPermission", call(activity, "getAppInfo", "1").getJSONObject("__params").getString("status"));
        assertEquals("success", call(activity, "getUdid", "2").getJSONObject("__params").getString("status"));
        assertEquals("failed", verify(activity, "not-the-sign"));
        assertFalse(activity.webView.getPermissions().isGranted(url));
        assertEquals("noPermission", call(activity, "getAppInfo", "3").getJSONObject("__params").getString("status"));

        send(activity, "noSuchFunction", "4");
        assertFalse(page(activity).getLastEvaluatedJavascript().startsWith(ANSWER));
    }

    /** Opens the page as QRCodeActivity does: the route with the page's URL. */
    static BaseWebViewActivity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        NavigationHelper.navigateWithValue("/common/webView", "url", url);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BaseWebViewActivity.class, started).setup().get();
    }

    static WebView core(JSWebViewActivity activity) {
        return (WebView) activity.webView.getWebView();
    }

    static ShadowWebView page(JSWebViewActivity activity) {
        return shadowOf(core(activity));
    }

    /** Lets the page's queued events fire after the bridge script went in. */
    static void loaded(JSWebViewActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals("javascript:LizhiJSBridge._triggerEvents()", page(activity).getLastEvaluatedJavascript());
    }

    /** The page asks for its sign to be verified; returns the status of the "verifySignFinish" event. */
    static String verify(JSWebViewActivity activity, String sign) throws Exception {
        send(activity, "requestVerifySign", new JSONObject().put("sign", sign), "v");
        String head = "javascript:LizhiJSBridge._triggerEventsByNameAndArg('verifySignFinish',";
        String js = waitForJs(activity, head);
        return new JSONObject(js.substring(head.length(), js.length() - 1)).getString("status");
    }

    /** The page calls func and waits for the answer to its callback id. */
    static JSONObject call(JSWebViewActivity activity, String func, String callbackId) throws Exception {
        send(activity, func, callbackId);
        String js = waitForJs(activity, ANSWER);
        JSONObject answer = new JSONObject(js.substring(ANSWER.length(), js.length() - 1));
        assertEquals(callbackId, answer.getString("__callback_id"));
        return answer;
    }

    static void send(JSWebViewActivity activity, String func, String callbackId) throws Exception {
        send(activity, func, new JSONObject(), callbackId);
    }

    /** The page's queue with one call, as the bridge script hands it over. */
    static void send(JSWebViewActivity activity, String func, JSONObject params, String callbackId) throws Exception {
        JSONObject call = new JSONObject().put("__msg_type", "call").put("func", func)
                .put("params", params).put("__callback_id", callbackId);
        String queue = Base64.encodeToString(new JSONArray().put(call.toString()).toString().getBytes("UTF-8"), Base64.NO_WRAP);
        assertTrue(page(activity).getWebViewClient().shouldOverrideUrlLoading(core(activity),
                "lizhi://private/setresult/SCENE_FETCHQUEUE&" + queue));
    }

    private static String waitForJs(JSWebViewActivity activity, String head) throws InterruptedException {
        for (int i = 0; i < 100 && !page(activity).getLastEvaluatedJavascript().startsWith(head); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        String js = page(activity).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(head));
        return js;
    }
}
