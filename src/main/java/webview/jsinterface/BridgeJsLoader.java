/*
 * Supplies the JavaScript that is injected into web views. There are two scripts: a simplified
 * bridge and the full bridge. The simplified script comes first from the "webview" entry in the
 * config center. If that entry is absent or has no script, it is read from assets. Asset reads are
 * cached in static SoftReferences, so the garbage collector may drop them under memory pressure
 * and they are then read again. Scripts read from assets get a "javascript:" prefix; the
 * config-center script is returned as stored.
 */
package webview.jsinterface;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvinia.flash.configer.ConfigCenter;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.webview.jswebview.bean.WebViewConfig;

import base.utils.IoUtils;
import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

@Keep2
public final class BridgeJsLoader {
    public static final BridgeJsLoader INSTANCE = new BridgeJsLoader();
    public static SoftReference<String> simplifyJsCache;
    public static SoftReference<String> bridgeJsCache;

    @NotNull
    public final String getSimplifyJs(@NotNull Context context) {

        String config = ConfigCenter.getConfiguration("webview");
        boolean isEmpty = config == null || config.length() == 0;
        boolean hasConfig = !isEmpty;
        if (hasConfig) {
            Gson gson = GsonHolder.INSTANCE.getGson();
            try {
                // gson is always a Gson, so parsing goes through JsonUtils.fromJson. Only
                // JsonSyntaxException is caught, and it falls through to the asset copy.
                WebViewConfig webViewConfig = (WebViewConfig) (gson instanceof Gson ? JsonUtils.fromJson(gson, config, WebViewConfig.class) : gson.fromJson(config, WebViewConfig.class));
                if (webViewConfig != null) {
                    String simplifyJsbridge = webViewConfig.getSimplifyJsbridge();
                    boolean hasData = simplifyJsbridge != null && simplifyJsbridge.length() > 0;
                    if (hasData) {
                        Logz.tag("BridgeJsInterface").debug("load simplify js from config center");
                        return simplifyJsbridge;
                    }
                }
            } catch (JsonSyntaxException e) {
                Logz.tag("BridgeJsInterface").info(e);
            }
        }
        Logz.tag("BridgeJsInterface").debug("load simplify js from assets");
        return getCachedSimplifyJs(context);
    }

    @NotNull
    public final String getBridgeJs(@NotNull Context context) {
        SoftReference<String> softReference = bridgeJsCache;
        String cachedJavaScript = softReference != null ? (String) softReference.get() : null;
        // A cleared reference or blank text counts as empty. Because of this, a failed read that
        // cached "" is retried on the next call.
        boolean isBridgeEmpty = cachedJavaScript == null || StringsKt.isBlank(cachedJavaScript);
        if (isBridgeEmpty) {
            String loadedJavaScript = this.readAssetJs(context, "js/lizhijs.js");
            bridgeJsCache = new SoftReference<>(loadedJavaScript);
            return loadedJavaScript;
        } else {
            Log.i("BridgeJsInterface", "getBridgeJs using cache jsbridge");
            return cachedJavaScript;
        }

    }

    private final String getCachedSimplifyJs(Context context) {
        SoftReference<String> softReference = simplifyJsCache;
        String cachedJavaScript = softReference != null ? (String) softReference.get() : null;
        boolean isBridgeEmpty = cachedJavaScript == null || StringsKt.isBlank(cachedJavaScript);
        if (isBridgeEmpty) {
            // Unlike the full bridge under js/, this file sits at the assets root.
            String loadedJavaScript = this.readAssetJs(context, "lizhijs_simplify.js");
            simplifyJsCache = new SoftReference<>(loadedJavaScript);
            return loadedJavaScript;
        } else {
            Log.i("BridgeJsInterface", "getSimplifyBridgeJs using cache jsbridge");
            return cachedJavaScript;
        }
    }

    /**
     * Returns "javascript:" plus the asset's text. It returns "" when the open or read throws
     * IOException or OutOfMemoryError, because script is assigned only after the whole
     * concatenation succeeds. The finally block closes the stream on every path.
     */
    private final String readAssetJs(Context context, String fileName) {
        InputStream inputStream = null;
        String script = "";

        String result;
        try {
            inputStream = context.getAssets().open(fileName);
            script = "javascript:" + IoUtils.readText(inputStream);
            result = script;
        } catch (IOException ioException) {
            Logz.tag("BridgeJsInterface").info(ioException);
            result = script;
        } catch (OutOfMemoryError outOfMemoryError) {
            if (inputStream != null) {
                try {
                    inputStream.reset();
                } catch (Exception resetException) {
                    Logz.tag("BridgeJsInterface").info(resetException);
                }
            }

            return script;
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        return result;
    }
}
