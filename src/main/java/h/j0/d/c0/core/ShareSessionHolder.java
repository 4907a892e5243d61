/*
 * Keeps one process-wide ShareService in a static field; getSession returns null until setSession
 * runs.
 */
package h.j0.d.c0.core;

import app.share.platform.ShareService;

public class ShareSessionHolder {
    public static ShareService session;

    public static ShareService getSession() {
        return session;
    }

    public static void setSession(ShareService shareService) {
        session = shareService;
    }
}
