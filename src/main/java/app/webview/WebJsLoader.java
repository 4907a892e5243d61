/*
 * Static helpers for web pages. One tests a URL against a regular expression taken from
 * AppSettings. The other reads the bundled bridge script from the app assets and prefixes it with
 * the javascript: scheme, so that a WebView can run it through loadUrl.
 */
package app.webview;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;

import app.flags.AppSettings;
import base.utils.IoUtils;
import util.log.Logger2;
import common.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * WebView通用的JS加载相关操作
 */
public class WebJsLoader {

   public static boolean matchesUrlRule(String url) {
       try {
           String urlRule = AppSettings.getInstance().urlRule;
           if (!StringUtils.isEmpty(urlRule)) {
               // The rule must match the whole URL, not just a part of it. An empty or null rule,
               // an invalid pattern or a null URL all give false.
               Pattern pattern = Pattern.compile(urlRule);
               return pattern.matcher(url).matches();
           }
       } catch (Exception e){
           Logger2.error(e);
       }
       return false;
   }

    public static String loadBridgeScript(Context context) {
        Logz.tag("WebView").info("WebView call bridge");
        String script = null;
        InputStream bridgeJsInput = null;
        try {
            bridgeJsInput = context.getAssets().open("js/lizhijs.js");
            script = "javascript:" + IoUtils.readString(bridgeJsInput);
        } catch (IOException e) {
            Logger2.error(e);
        } catch (OutOfMemoryError ignored) {
            if (bridgeJsInput != null) {
                try {
                    bridgeJsInput.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } finally {
            if (bridgeJsInput != null) {
                try {
                    bridgeJsInput.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
        }
        // Stays null when the asset cannot be opened or read, or when reading it runs out of
        // memory.
        return script;
    }
}
