/*
 * Rewrites a URL through the configured list of regex replacements from AppSettings. The URL is
 * returned unchanged when either the list or the URL is null.
 */
package app.util;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.http.UrlReplace;

import base.utils.Logger;
import app.flags.AppSettings;

import java.util.List;

public class UrlRedirector {

    public static final String TAG = "HttpRedirectUtils";

    public static final String redirectUrl(String url) {
        try {
            List<UrlReplace> urlReplaces = AppSettings.getInstance().getUrlReplaces();
            Logger.debug(TAG + " urlReplaces=%s", urlReplaces);
            if (urlReplaces == null || url == null) {
                return url;
            }
            String beforeUrl = url;
            for (UrlReplace urlReplace : urlReplaces) {
                Logz.log(TAG + " urlReplace=%s", urlReplace);
                // replaceAll treats pattern as a regex and to as a replacement that may use group
                // references. Each rule sees the output of the rules before it.
                url = url.replaceAll(urlReplace.pattern, urlReplace.to);
            }
            if (beforeUrl != null && !beforeUrl.equals(url)) {
                Logz.log(TAG + " redirect before:%s after:%s", beforeUrl, url);
            }
        } catch (Exception e) {
            // url already holds any replacements made before the failure, and that partly
            // rewritten value is returned.
            Logz.log(TAG + " redirect failed url=%s error=%s", url, e);
        }
        return url;
    }

}
