/*
 * Asks the server to verify a signature supplied by a web page, and grants or revokes the page's
 * permission from the answer. execute sends a VerifySignScene and replies success at once, which
 * only means the request went out. The outcome arrives later in onSceneEnd, registered as a
 * scene-end listener for 771, which updates the web view's permission for the scene's app id and
 * fires the verifySignFinish JS event. The webView and verifyScene fields carry state between
 * those calls, and one request is tracked at a time.
 */
package app.webview.function;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZCommonPartPtlbuf;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.network.h5.scene.VerifySignScene;
import app.network.h5.response.VerifySignResponse;
import app.startup.net.NetworkStateManager;
import common.text.TextCheckUtils;
import app.util.NetworkErrorUtils;
import app.webview.bridge.JsFunction;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求验证Sign
 */
public class VerifySignFunction extends JsFunction implements SceneCallback {

    public LWebView webView;
    public VerifySignScene verifyScene;

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask scene) {
        if (scene != null) {
            // Ignores completions of other scenes, including a request that a newer one has
            // replaced.
            if (scene == verifyScene) {
                // Unregistered before handling, so this instance gets no scene-end calls until
                // execute sends again.
                NetworkStateManager.getInstance().getConfig().removeSceneEndListener(771, this);
                boolean success = false;
                // Success needs isRetryableError to return true for this errType and errCode and a
                // response with rcode 0; otherwise it stays false, so for example rcode 1 revokes
                // the permission.
                if (NetworkErrorUtils.isRetryableError(errType, errCode)) {
                    LZCommonPartPtlbuf.ResponseH5VerifySign response = ((VerifySignResponse) ((VerifySignScene) scene).task.getResponse()).response;
                    if (response != null) {
                        Logz.tag("JSFunction").verbose("ITH5SignVerifyScene >> ITRequestH5VerifySignScene rcode=%s", String.valueOf(response.getRcode()));
                        success = (response.getRcode() == 0);
                    }
                }

                if (webView != null) {
                    if (success) {
                        Logz.tag("JSFunction").verbose("RequestVerifySignFunction >> saveLizhiPermission url=%s", verifyScene.getAppId());
                        webView.grantPermission(verifyScene.getAppId());
                    } else {
                        Logz.tag("JSFunction").verbose("RequestVerifySignFunction >> removeLizhiPermission url=%s", verifyScene.getAppId());
                        webView.revokePermission(verifyScene.getAppId());
                    }
                }

                notifyVerifyFinish(success);

                // Cleared so a later execute has nothing to cancel and stale completions no longer
                // match.
                verifyScene = null;
            }
        }
    }

    private void notifyVerifyFinish(boolean success) {
        if (webView != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("{\"status\":\"");
            sb.append(success ? "success" : "failed");
            sb.append("\"}");

            // The result goes out as the verifySignFinish JS event with status success or failed,
            // apart from execute's immediate reply.
            webView.triggerJsEvent("verifySignFinish", sb.toString());
        }
    }

    @Override
    public void execute(Context context, LWebView webView, JSONObject parameter) throws JSONException {
        if (webView != null) {

            String sign = null;
            if (parameter.has("sign")) {
                sign = parameter.getString("sign");
            }
            String extraData = "";
            if (parameter.has("extraData")) {
                extraData = parameter.getString("extraData");
            }

            this.webView = webView;
            String url = webView.getUrl();
            Logz.tag("JSFunction").verbose("RequestVerifySignFunction >> invoke url=%s", url);
            // A missing sign or a page without a URL fails at once, with no network call.
            if (TextCheckUtils.isNullOrEmpty(sign) || TextCheckUtils.isNullOrEmpty(url)) {
                handleFromLizhi("{\"status\":\"failed\"}");
            } else {
                // Cancels any request still pending, so only the newest one's result is applied.
                if (verifyScene != null) {
                    NetworkStateManager.getInstance().getConfig().cancel(verifyScene);
                }
                NetworkStateManager.getInstance().getConfig().addSceneEndListener(771, this);
                verifyScene = new VerifySignScene(sign,
                        url,
                        webView.getUdId(),
                        extraData);
                Logz.tag("JSFunction").verbose("RequestVerifySignFunction >> ITRequestH5VerifySignScene sign=%s, url=%s, udid=%s, extraData=%s", sign, url, webView.getUdId(), extraData);
                NetworkStateManager.getInstance().getConfig().send(verifyScene);
                handleFromLizhi("{\"status\":\"success\"}");
            }
        } else {
            handleFromLizhi("{\"status\":\"failed\"}");
        }
    }
}
