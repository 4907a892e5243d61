/*
 * Supplies the JavaScript text used by the cashier. It prefers a cached copy, then the
 * cloud-config value under group cashier and key jsContent, and finally a bundled asset. The
 * result is held in a static SoftReference, so the garbage collector may drop it under memory
 * pressure and the next loadJs call rebuilds it. The instance getter and setter read and write
 * that same static field.
 */
package app.cashier.util;

import android.content.Context;

import com.zentezo.component.cloudconfig.CloudConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import kotlin.io.ByteStreamsKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JsLoader {
    public  static final JsLoader instance = new JsLoader();

    @Nullable public  static SoftReference<String> cachedJs;

    @NotNull
    public final String loadJs(@NotNull Context context) {
        // The cache is used only if its value is non-null and isBlank returns false for it.
        SoftReference<String> js = JsLoader.cachedJs;
        if (js != null) {
            String cachedJs = js.get();
            if (!(cachedJs == null || StringsKt.isBlank(cachedJs))) {
                CashierLogger.info("getSimplifyAcmeJs using cache jsbridge");
                return cachedJs;
            }
        }
        // Cloud content is returned exactly as stored, while asset content gets a javascript:
        // prefix in readAsset, so the text from the two sources differs by that prefix.
        String jsContent = CloudConfig.getString("cashier", CloudKeys.JS_CONTENT_KEY, "");
        if (jsContent == null || StringsKt.isBlank(jsContent)) {
            CashierLogger.info("JS文件内容读取本地");
            String readAsset =  this.readAsset(context, "cashier_lizhijs.js");
            jsContent = readAsset;
        } else {
            CashierLogger.info("JS文件内容读取云配");
        }
        // An empty string from a failed asset read is cached as well, but the blank check above
        // treats it as a miss, so the next call tries the cloud value and the asset again.
        JsLoader.cachedJs = new SoftReference(jsContent);
        return jsContent;
    }

    @Nullable
    public final SoftReference<String> getCachedJs() {
        return JsLoader.cachedJs;
    }

    public final void setCachedJs(@Nullable SoftReference<String> softReference) {
        JsLoader.cachedJs = softReference;
    }

    private  String readAsset(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            return "javascript:" + readStream(inputStream);
        } catch (IOException exception) {
                 CashierLogger.logException(exception);
        } catch (OutOfMemoryError exception) {
            // On OutOfMemoryError the stream is reset and the method falls through to return an
            // empty string, the same as the IOException path; the finally block closes the stream
            // either way.
            if (inputStream != null) {
                try {
                    inputStream.reset();
                } catch (Exception resetException) {
                    CashierLogger.logException(resetException);
                }
            }
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception exception) {
                }
            }
        }
        return  "";
    }

    /**
     * @exception IOException if an I/O error occurs
     */
    @Nullable
    public final String readStream(@Nullable InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        } else {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ByteStreamsKt.copyTo(inputStream, buffer, 8192);
            return buffer.toString("UTF-8");
        }
    }
}
