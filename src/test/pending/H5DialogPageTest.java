package com.alletec.redmarch.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import standin.server.StandInServer;
import standin.server.WebOps;

/**
 * The H5 dialog page: it loads the page given in its intent, only one shows at a time, and the
 * page's closeWebView call closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class H5DialogPageTest {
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
    public void dialogLoadsPageAndClosesOnCloseWebView() throws Exception {
        String url = server.url() + WebOps.PAGE_PATH;
        Intent intent = H5DialogWebViewActivity.intentFor(ApplicationProvider.getApplicationContext(), url, 0, false);
        assertEquals(null, H5DialogWebViewActivity.intentFor(ApplicationProvider.getApplicationContext(), url, 0, false));
        ActivityController<H5DialogWebViewActivity> controller = Robolectric.buildActivity(H5DialogWebViewActivity.class, intent).setup();
        H5DialogWebViewActivity activity = controller.get();

        WebView core = (WebView) activity.webView.getWebView();
        ShadowWebView page = shadowOf(core);
        assertEquals(url, page.getLastLoadedUrl());

        WebViewClient client = page.getWebViewClient();
        client.onPageFinished(core, url);
        JSONObject call = new JSONObject().put("__msg_type", "call").put("func", "closeWebView")
                .put("params", new JSONObject()).put("__callback_id", "1");
        String queue = Base64.encodeToString(new JSONArray().put(call.toString()).toString().getBytes("UTF-8"), Base64.NO_WRAP);
        assertTrue(client.shouldOverrideUrlLoading(core, "lizhi://private/setresult/SCENE_FETCHQUEUE&" + queue));
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertFalse(H5DialogWebViewActivity.sIsShowing);
    }
}
