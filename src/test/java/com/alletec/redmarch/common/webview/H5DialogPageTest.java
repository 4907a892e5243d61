package com.alletec.redmarch.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alletec.redmarch.base.models.bean.action.Action;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.action.ActionEngine;
import standin.server.StandInServer;
import standin.server.WebOps;

/**
 * The H5 dialog page "/common/h5DialogWebView": an action opens it by its route, it loads the
 * page, and the verified page's closeWebView call closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class H5DialogPageTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    @Test
    public void actionOpensDialogAndCloseWebViewClosesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Action action = new Action();
        action.type = 20;
        action.url = server.url() + WebOps.PAGE_PATH;
        ActionEngine.getInstance().open(action, app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(H5DialogWebViewActivity.class.getName(), started.getComponent().getClassName());

        H5DialogWebViewActivity activity = Robolectric.buildActivity(H5DialogWebViewActivity.class, started).setup().get();
        assertEquals(action.url, WebPageBridgeTest.page(activity).getLastLoadedUrl());
        WebPageBridgeTest.page(activity).getWebViewClient().onPageFinished(WebPageBridgeTest.core(activity), action.url);
        WebPageBridgeTest.loaded(activity);
        WebPageBridgeTest.call(activity, "getUdid", "1");
        assertEquals("success", WebPageBridgeTest.verify(activity, WebOps.pageSign(action.url)));

        WebPageBridgeTest.send(activity, "closeWebView", "2");
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
        assertFalse(H5DialogWebViewActivity.sIsShowing);
    }
}
