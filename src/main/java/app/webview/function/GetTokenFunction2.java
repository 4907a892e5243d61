/*
 * Hands the page a token for its current URL, either from the web view's cache or by sending a
 * ParamsScene request and replying when it ends. execute checks login and reads needRefresh, then
 * either replies at once or starts the request. onSceneEnd matches the finished scene against
 * pendingRequest, stores the token in the saved web view and replies. A new request cancels the
 * one still pending.
 */
package app.webview.function;

import android.content.Context;

import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.network.h5.response.ParamsResponse;
import app.network.h5.scene.ParamsScene;
import app.runtime.core.SessionManager;
import app.startup.net.NetworkStateManager;
import app.util.NetworkErrorUtils;
import app.webview.bridge.JsFunction;

import util.log.Logger2;
import common.util.StringUtils;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

import org.json.JSONException;
import org.json.JSONObject;

@Keep2
public class GetTokenFunction2 extends JsFunction implements SceneCallback {

    /**
     * Only a scene identical to this field is handled in onSceneEnd; it is reset to null once a
     * reply is sent.
     */
    public ParamsScene pendingRequest = null;
    /**
     * Web view that receives the fetched token; replaced on each call to execute.
     */
    public LWebView mWebviewView = null;

    @Override
    public void execute(Context context, LWebView webView, JSONObject jsonObject) throws JSONException {

        // Fails unless the user is logged in and either the context is a BaseActivity or webView
        // is null, since the instanceof test is false only for null.
        if (!((!(webView instanceof LWebView) || (context instanceof BaseActivity))
                && SessionManager.getSession().isLoggedIn())) {
            handleFromLizhi("{\"status\":\"failed\"}");
            Logger2.info("getToken fail");
            return;
        }

        mWebviewView = webView;
        String url = webView.getUrl();
        if (!StringUtils.isEmpty(url)) {
            boolean needRefresh = true;
            if (jsonObject.has("needRefresh")) {
                needRefresh = jsonObject.getBoolean("needRefresh");
            }
            String token = null;
            // The cached token is read only when the page passed needRefresh false; an empty
            // cached token still falls back to a request.
            if (!needRefresh) {
                token = webView.getToken(url);
            }
            if (needRefresh || StringUtils.isEmpty(token)) {
                sendRequestH5ParamsScene(url);
                Logz.tag("JSFunction").verbose("GetTokenFunction >> sendRequestH5ParamsScene url=%s", url);
            } else {
                Logz.tag("JSFunction").verbose("GetTokenFunction >> getToken success");
                handleFromLizhi(buildTokenResponse(token));
            }
        } else {
            handleFromLizhi("{\"status\":\"failed\"}");
        }
    }

    private void sendRequestH5ParamsScene(String url) {
        // Cancelling first leaves only the latest call's request able to match in onSceneEnd.
        if (pendingRequest != null) {
            NetworkStateManager.getInstance().getConfig().cancel(pendingRequest);
        }
        pendingRequest = new ParamsScene(url);
        // Registered under the same key that onSceneEnd removes, so the listener is dropped once
        // the matching scene ends.
        NetworkStateManager.getInstance().getConfig().addSceneEndListener(20, this);
        NetworkStateManager.getInstance().getConfig().send(pendingRequest);
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask scene) {
        if (null == scene) {
            return;
        }
        if (scene == pendingRequest) {
            NetworkStateManager.getInstance().getConfig().removeSceneEndListener(20, this);
            String token = "";
            // The token is taken only when this check passes and the response has rcode 0 and a
            // token; any other outcome leaves it empty and replies failed.
            if (NetworkErrorUtils.isRetryableError(errType, errCode)) {
                LZUserCommonPtlbuf.ResponseH5Params h5Params = ((ParamsResponse) ((ParamsScene) scene).task.getResponse()).response;
                if (h5Params != null) {
                    if (h5Params.getRcode() == 0 && h5Params.hasToken()) {
                        token = h5Params.getToken();
                    }
                }
            }

            //token is empty, return an error code to h5
            if (StringUtils.isEmpty(token)) {
                handleFromLizhi("{\"status\":\"failed\"}");
                pendingRequest = null;
                return;
            }

            // Stored in the web view keyed by the request's params.
            if (null != mWebviewView) {
                mWebviewView.putToken(pendingRequest.getParams(), token);
            }

            Logz.tag("JSFunction").verbose("GetTokenFunction >> getToken success");
            handleFromLizhi(buildTokenResponse(token));
            pendingRequest = null;
        }
    }

    /**
     * Returns an empty string if building the JSON throws; the exception is logged.
     */
    private String buildTokenResponse(String token) {
        String response = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", "success");
            jsonObject.put("token", token);
            response = JsonUtils2.toJson(jsonObject);
        } catch (JSONException e) {
            Logger2.error(e);
        }
        return response;
    }
}
