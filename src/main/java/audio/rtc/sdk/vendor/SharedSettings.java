package audio.rtc.sdk.vendor;

import android.content.Context;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.rds.RdsParam;

/**
 * The Agora engine's event reports: each event is written to the log under "rtc_report" with
 * the number of the join it belongs to (prepare() starts a join).
 */
public final class SharedSettings {
    private static int joins;

    private SharedSettings() {
    }

    public static void init(Context context, int mode, String extra) {
    }

    public static synchronized void prepare() {
        joins++;
    }

    public static synchronized void postEvent(String event, RdsParam param) {
        Logz.tag("rtc_report").info("%s join=%d %s", event, joins, param.toMap());
    }
}
