package com.alletec.redmarch.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import standin.server.StandInServer;
import standin.server.WebOps;

/**
 * The full-screen web page: opened for a page of the stand-in server it loads that page, injects
 * the bridge script when the page has loaded, and a page call (getUdid) travels the bridge's
 * lizhi:// URLs to its function, whose answer goes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(0);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void pageLoadsAndBridgeCallIsAnswered() throws Exception {
        String url = server.url() + WebOps.PAGE_PATH;
        Intent intent = BaseWebViewActivity.intentFor(ApplicationProvider.getApplicationContext(), url, "Bridge");
        BaseWebViewActivity activity = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();

        WebView core = (WebView) activity.webView.getWebView();
        ShadowWebView page = shadowOf(core);
        assertEquals(url, page.getLastLoadedUrl());

        WebViewClient client = page.getWebViewClient();
        client.onPageFinished(core, url);
        assertTrue(page.getLastEvaluatedJavascript().contains("window.LizhiJSBridge"));

        client.shouldOverrideUrlLoading(core, "lizhi://dispatch_message/");
        assertEquals("javascript:LizhiJSBridge._fetchQueue()", page.getLastEvaluatedJavascript());

        JSONObject call = new JSONObject().put("__msg_type", "call").put("func", "getUdid")
                .put("params", new JSONObject()).put("__callback_id", "7");
        String queue = Base64.encodeToString(new JSONArray().put(call.toString()).toString().getBytes("UTF-8"), Base64.NO_WRAP);
        client.shouldOverrideUrlLoading(core, "lizhi://private/setresult/SCENE_FETCHQUEUE&" + queue);

        String prefix = "javascript:LizhiJSBridge._handleMessageFromLizhi(";
        for (int i = 0; i < 100 && !page.getLastEvaluatedJavascript().startsWith(prefix); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith(prefix));
        JSONObject message = new JSONObject(answer.substring(prefix.length(), answer.length() - 1));
        assertEquals("7", message.getString("__callback_id"));
        assertEquals("success", message.getJSONObject("__params").getString("status"));
        assertEquals(activity.webView.getUdId(), message.getJSONObject("__params").getString("udid"));
    }
}
