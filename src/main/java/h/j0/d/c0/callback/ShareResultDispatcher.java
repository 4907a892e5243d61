/*
 * Hands an SSO login activity result to each platform from
 * ShareHolder.getSharer().getSupportedPlatforms() whose supportsLogin returns true, after logging
 * both codes.
 */
package h.j0.d.c0.callback;

import android.app.Activity;
import android.content.Intent;

import util.log.Logger2;
import app.share.core.ShareHolder;
import app.share.platform.SharePlatform;
import app.share.platform.ShareService;

public class ShareResultDispatcher {

    public static void dispatchSsoResult(Activity activity, ShareService.AuthorizeListener authorizeListener, int requestCode, int resultCode, Intent intent) {
        Object[] logArgs = new Object[1];
        Object[] formatArgs = new Object[2];
        // Logged in hex, so request code 200 appears as c8.
        formatArgs[0] = Integer.toHexString(requestCode);
        formatArgs[1] = Integer.valueOf(resultCode);
        logArgs[0] = String.format("tester ssoAuthorizeCallback requestCode = %s, resultCode = %s", formatArgs);
        Logger2.log("[SocialShare]", logArgs);
        SharePlatform[] supportedPlatforms = ShareHolder.getSharer().getSupportedPlatforms();
        // A null or empty platform list means no platform sees the result; AndroidSharePlatform is
        // skipped because its supportsLogin returns false.
        if (supportedPlatforms != null && supportedPlatforms.length > 0) {
            for (SharePlatform sharePlatform : supportedPlatforms) {
                if (sharePlatform.supportsLogin()) {
                    sharePlatform.onActivityResultAuth(activity, authorizeListener, requestCode, resultCode, intent);
                }
            }
        }
    }
}
