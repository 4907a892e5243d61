/*
 * Runs the token refresh request on its own thread. It holds the share instance and the
 * one-element arrays that TokenRefreshCallback fills for isAvailable to read.
 */
package share.sina.impl;

import app.common.module.base.util.net.HttpClient;

import java.util.HashMap;

public class TokenRefreshTask implements Runnable {
    public final HashMap               params;
    public final String[]              tokenRef;
    public final boolean[]             resultRef;
    public final SinaWeiboShare sinaWeiboShare;
    public final String url;

    public TokenRefreshTask(SinaWeiboShare sinaWeiboShare, String url, HashMap params, String[] tokenRef, boolean[] resultRef) {
        this.sinaWeiboShare = sinaWeiboShare;
        this.url   = url;
        this.params = params;
        this.tokenRef = tokenRef;
        this.resultRef = resultRef;

    }

    @Override
    public void run() {
        try {
            // Exceptions are only printed, so the waiting caller returns only when its 10-second
            // wait ends.
            HttpClient.request(url, "", null, params, new TokenRefreshCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
