package sdk.report;

import android.content.Context;

/**
 * Stand-in for the crash-report SDK agent that the login code tags with the user id and the app
 * info. No report is sent; the values are only kept.
 */
public final class ReportAgent {
    private static String userId;
    private static String appInfo;

    private ReportAgent() {
    }

    public static void setUserId(Context context, String id) {
        userId = id;
    }

    public static void setAppInfo(String info) {
        appInfo = info;
    }
}
