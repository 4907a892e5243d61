/*
 * Keeps a single share handler in a static field, so code outside the sharer can reach the handler
 * made by the latest share.
 */
package share.sina.handler;

import com.sina.weibo.sdk.share.WbShareHandler;

public class ShareHandlerHolder {
    public static WbShareHandler handler;

    public static WbShareHandler getHandler() {
        return handler;
    }

    public static void setHandler(WbShareHandler handler) {
        ShareHandlerHolder.handler = handler;
    }
}
