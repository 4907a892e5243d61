package app.sdk;

/**
 * The user that analytics events are attributed to ("0" when nobody is logged in).
 */
public final class AnalyticsSdk {
    public static volatile String userId = "0";

    private AnalyticsSdk() {
    }

    public static void setUserId(String uid) {
        userId = uid;
    }
}
