package com.alletec.redmarch.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletec.redmarch.common.webview.BaseWebViewActivity;
import com.alletec.redmarch.home.HomeActivity;
import com.zentezo.component.push.lzpushbase.bean.PushBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.push.config.PushActionHolder;
import standin.server.PushOps;
import standin.server.StandInServer;

/**
 * A push tapped while the app shows no screen: on a vivo phone the push start registers the vivo
 * channel and uploads its token to the push server; its notification's trampoline reads the push,
 * reports the tap to the push server, keeps its action and starts the app at
 * the splash; the home page then opens the kept action. The push SDK's debug screen prints that tap.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapOpensActionTest {

    @BeforeClass
    public static void phone() throws Exception {
        // the maker is set and the servers run before the app's start, which runs the push task
        StandInServer.shared();
        ShadowBuild.setManufacturer("vivo");
    }

    @Test
    public void tappedPushActionOpensFromTheHomePage() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> PushActionHolder.INSTANCE.getPushBean() != null);
        PushBean bean = PushActionHolder.INSTANCE.getPushBean();
        assertEquals(34, bean.getPushType());
        assertNotNull(bean.getToken());
        // the start binds the vivo token at the push server
        waitFor(() -> PushOps.bindingsOf(server.state).values().stream().anyMatch(f -> bean.getToken().equals(f.get("token"))));

        String url = "http://127.0.0.1:9411/h5/index.html";
        String action = "{\"type\":7,\"url\":\"" + url + "\"}";
        Intent tap = new Intent(app, NotifyDispatchActivity.class).putExtra("channel", "34")
                .putExtra("groupId", "g7").putExtra("action", URLEncoder.encode(action, "utf-8"));
        NotifyDispatchActivity trampoline = Robolectric.buildActivity(NotifyDispatchActivity.class, tap).create().get();
        assertTrue(trampoline.isFinishing());
        assertEquals(url, PushActionHolder.INSTANCE.getLastAction().url);
        // the tap is reported to the push server with its channel and message group
        waitFor(() -> PushOps.clicksOf(server.state).stream().anyMatch(c -> "g7".equals(c.get("groupId"))
                && "vivo".equals(c.get("channel")) && "redmarch".equals(c.get("pushAppId"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.alletec.redmarch.EntryPointActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(url, opened.getStringExtra("url"));
        assertNull(PushActionHolder.INSTANCE.getLastAction());
        // a tap whose action can't be read closes its trampoline all the same
        Intent unread = new Intent(tap).putExtra("action", "not-json");
        assertTrue(Robolectric.buildActivity(NotifyDispatchActivity.class, unread).create().get().isFinishing());

        // the push SDK's debug screen prints the same tap as the SDK parsed it
        ViewGroup content = Robolectric.buildActivity(com.belnodex.appboot.sdk.push.NotifyDispatchActivity.class, tap)
                .create().get().findViewById(android.R.id.content);
        assertEquals("channel=34\nactionStrion=" + URLEncoder.encode(action, "utf-8") + "\nmessageType=0\ngroudId=g7\npushBean="
                + bean + "\n", ((TextView) content.getChildAt(0)).getText().toString());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
