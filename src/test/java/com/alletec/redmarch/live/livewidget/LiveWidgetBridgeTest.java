package com.alletec.redmarch.live.livewidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alletec.redmarch.live.LiveRoomActivity;
import com.alletec.redmarch.live.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.WidgetArea;
import standin.server.LiveOps;
import standin.server.StandInServer;
import standin.server.TalkOps;
import standin.server.WebOps;

/**
 * The room's widget page through the app's JS bridge, once its sign is verified: getWebDisplayInfo
 * answers the web view's size and the free frame below the room's panel; realWidgetsLayoutChanged
 * hands the page's clickable areas to the room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWidgetBridgeTest {
    private static final String ANSWER = "javascript:LizhiJSBridge._handleMessageFromLizhi(";
    private WebView page;

    @Test
    public void widgetPageReadsTheRoomsFrameAndSetsItsClickAreas() throws Exception {
        StandInServer server = StandInServer.shared();
        long channel = 7009L;
        String url = server.url() + "/widget/" + channel;
        LiveOps.Rooms.of(server.state).open(channel, 4249L, "Widget bridge room");
        TalkOps.Talk.of(server.state).widgets.put(channel, url);

        Application app = RuntimeEnvironment.getApplication();
        LiveRoomActivity activity = Robolectric.buildActivity(LiveRoomActivity.class,
                new Intent(app, LiveRoomActivity.class).putExtra("channelId", channel)).setup().get();
        ViewGroup widgets = activity.findViewById(R.id.live_widget_container);
        LiveActivityWidgetTest.waitFor(() -> LiveActivityWidgetTest.webView(widgets) != null
                && url.equals(shadowOf(LiveActivityWidgetTest.webView(widgets)).getLastLoadedUrl()));
        page = LiveActivityWidgetTest.webView(widgets);

        answer("getUdid", new JSONObject(), "u");
        send("requestVerifySign", new JSONObject().put("sign", WebOps.pageSign(url)), "v");
        assertTrue(waitForJs("javascript:LizhiJSBridge._triggerEventsByNameAndArg('verifySignFinish',", "").contains("success"));

        JSONObject info = answer("getWebDisplayInfo", new JSONObject(), "d");
        assertEquals("success", info.getString("status"));
        int panel = activity.getPanelHeight();
        assertEquals(panel, info.getJSONObject("emptyFrame").getInt("y"));
        assertEquals(info.getJSONObject("webviewSize").getInt("h") - panel, info.getJSONObject("emptyFrame").getInt("h"));

        JSONArray areas = new JSONArray().put(new JSONObject().put("x", 10).put("y", 20).put("w", 30).put("h", 40));
        assertEquals("success", answer("realWidgetsLayoutChanged", new JSONObject().put("clickWidgets", areas), "w").getString("status"));
        assertEquals(1, activity.clickWidgetsAreas.size());
        WidgetArea area = activity.clickWidgetsAreas.get(0);
        assertEquals(10, area.x);
        assertEquals(20, area.y);
        assertEquals(30, area.width);
        assertEquals(40, area.height);
    }

    /** The page's queue with one call, as the bridge script hands it over through a lizhi:// URL. */
    private void send(String func, JSONObject params, String callbackId) throws Exception {
        JSONObject call = new JSONObject().put("__msg_type", "call").put("func", func)
                .put("params", params).put("__callback_id", callbackId);
        String queue = Base64.encodeToString(new JSONArray().put(call.toString()).toString().getBytes("UTF-8"), Base64.NO_WRAP);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "lizhi://private/setresult/SCENE_FETCHQUEUE&" + queue));
    }

    private JSONObject answer(String func, JSONObject params, String callbackId) throws Exception {
        send(func, params, callbackId);
        String js = waitForJs(ANSWER, "\"__callback_id\":\"" + callbackId + "\"");
        JSONObject answer = new JSONObject(js.substring(ANSWER.length(), js.length() - 1));
        assertEquals(callbackId, answer.getString("__callback_id"));
        return answer.getJSONObject("__params");
    }

    private String waitForJs(String head, String part) throws Exception {
        LiveActivityWidgetTest.waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith(head)
                && shadowOf(page).getLastEvaluatedJavascript().contains(part));
        return shadowOf(page).getLastEvaluatedJavascript();
    }
}
