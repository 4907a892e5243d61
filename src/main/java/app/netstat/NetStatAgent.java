package app.netstat;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;

/**
 * Network statistics context: the user, the trace id and whether the app is in the foreground,
 * kept for the statistics that the network layer reports.
 */
public final class NetStatAgent {
    public static final String TAG = "NetStatAgent";
    public static volatile String userId = "";
    public static volatile String traceId = "";

    private NetStatAgent() {
    }

    public static void setUserId(Context context, String uid) {
        userId = uid;
    }

    public static void setTraceId(String tid) {
        traceId = tid;
    }

    public static void onForegroundChanged(Context context) {
        Logz.tag(TAG).debug("foreground changed, uid=" + userId + ", tid=" + traceId);
    }
}
