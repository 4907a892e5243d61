package app.paycenter.cashier.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.zentezo.component.cashier.R;
import com.zentezo.component.cashier.page.CashierActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import app.paycenter.cashier.startup.CashierInitTask;

/**
 * The cashier: its startup task sets it up, the pay page opens at the URL of the app's env file,
 * the bridge script goes in when the page has loaded, and a page call through "AndroidJsBridge"
 * is answered by the dispatcher; a call that needs a verified page is refused on an unverified one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CashierPayPageTest {

    @Test
    public void payPageOpensAndAnswersBridgeCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        sdk.platform.AppContext.init(app);
        CashierInitTask.INSTANCE.y();
        new CashierInitializer().initialize(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), started.getComponent().getClassName());

        CashierActivity activity = Robolectric.buildActivity(CashierActivity.class, started).setup().get();
        WebView web = activity.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        String url = page.getLastLoadedUrl();
        assertEquals("http://127.0.0.1:9411/h5/cashier/index.html?payAppId=standin", url);

        page.getWebViewClient().onPageFinished(web, url);
        assertTrue(page.getLastEvaluatedJavascript().contains("window.LizhiJSBridge"));

        Object bridge = page.getJavascriptInterface("AndroidJsBridge");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class, String.class, String.class);
        postMessage.setAccessible(true);

        postMessage.invoke(bridge, "getUdid", "{}", "5");
        JSONObject answer = lastCallback(page);
        assertEquals("5", answer.getString("__callback_id"));
        assertEquals("success", answer.getJSONObject("__params").getString("status"));
        assertFalse(answer.getJSONObject("__params").getString("udid").isEmpty());

        postMessage.invoke(bridge, "getAppInfo", "{}", "6");
        answer = lastCallback(page);
        assertEquals("6", answer.getString("__callback_id"));
        assertEquals("noPermission", answer.getJSONObject("__params").getString("status"));
    }

    /** The detail of the last 'LizhiJSBridgeCallback' event the app sent to the page. */
    private static JSONObject lastCallback(ShadowWebView page) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String js = page.getLastEvaluatedJavascript();
        String head = "new CustomEvent('LizhiJSBridgeCallback', ";
        assertTrue(js, js.contains(head));
        String data = js.substring(js.indexOf(head) + head.length(), js.indexOf(");\ndocument.dispatchEvent"));
        return new JSONObject(data).getJSONObject("detail");
    }
}
