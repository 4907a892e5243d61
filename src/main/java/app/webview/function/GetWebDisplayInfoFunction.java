/*
 * Reports the web view's size and an emptyFrame below a panel whose height comes from the room
 * service. execute builds the JSON through buildDisplayInfoJson. That method first copies the
 * view's bounds into the instance fields and then derives the frame from them, so the fields keep
 * the last measured bounds between calls.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.navigation.api.ServiceLocator;
import app.webview.bridge.JsFunction;

import common.util.StringUtils;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class GetWebDisplayInfoFunction extends JsFunction {

    /**
     * Filled by updatePositionInfo; they keep their previous values, 0 before any measurement,
     * when the web view is null.
     */
    public int height;
    public int width;

    public int left;
    public int right;
    public int top;
    public int bottom;

    /**
     * Height from roomService.getScreenHeight for this context, used as the top edge of
     * emptyFrame.
     */
    private int getPanelHeight(Context context) {
        return ServiceLocator.roomService.getScreenHeight(context);
    }

    private void updatePositionInfo(LWebView webViewContner) {
        if (webViewContner == null) {
            Logz.tag("GetWebDisplayInfoFunction").debug("getWebViewPositionInfo ,webViewContner is null");
            return;
        }
        height = webViewContner.getHeight();
        width = webViewContner.getWidth();

        Logz.tag("GetWebDisplayInfoFunction").debug("getWebViewPositionInfo , width=%s,height=%s", width, height);
        left = webViewContner.getLeft();
        right = webViewContner.getRight();
        top = webViewContner.getTop();
        bottom = webViewContner.getBottom();
        Logz.tag("GetWebDisplayInfoFunction").debug("getWebViewPositionInfo , left=%s,right=%s,top=%s,bottom=%s", left, right, top, bottom);
    }

    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {
        // buildDisplayInfoJson needs the context for the panel height, so a null one replies
        // failed without measuring.
        if (context != null) {
            String displayInfoJson = buildDisplayInfoJson(context, webView);
            if (!StringUtils.isEmpty(displayInfoJson)) {
                Logz.tag("JSFunction").verbose("GetWebDisplayInfoFunction >> invoke displayInfoJson=%s", displayInfoJson);
                handleFromLizhi(displayInfoJson);
            } else {
                handleFromLizhi("{\"status\":\"failed\"}");
            }
        } else {
            handleFromLizhi("{\"status\":\"failed\"}");
        }
    }

    /**
     * emptyFrame starts at y equal to the panel height and spans the rest of the view. For
     * example, a view height of 1000 and a panel height of 400 give y 400, h 600 and x 0, with w
     * equal to the view width.
     */
    public String buildDisplayInfoJson(Context context, LWebView webView) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject webviewObjet = new JSONObject();
        updatePositionInfo(webView);
        webviewObjet.put("h", height);
        webviewObjet.put("w", width);
        jsonObject.put("webviewSize", webviewObjet);
        Logz.tag("GetWebDisplayInfoFunction").debug("getDisplayInfoJson getWebViewPositionInfo " + JsonUtils2.toJson(jsonObject));
        JSONObject emptyFrameObject = new JSONObject();
        int panelHeight = getPanelHeight(context);
        emptyFrameObject.put("y", panelHeight);
        emptyFrameObject.put("x", 0);
        emptyFrameObject.put("w", width);
        emptyFrameObject.put("h", height - panelHeight);
        jsonObject.put("emptyFrame", emptyFrameObject);
        Logz.tag("GetWebDisplayInfoFunction").debug("getDisplayInfoJson getPanelHeight " + JsonUtils2.toJson(jsonObject));
        jsonObject.put("status", "success");
        return JsonUtils2.toJson(jsonObject);
    }
}
