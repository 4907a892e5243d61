package app.live.sdk.report;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.dorvinia.lizhifm.lzlogan.Logz;

/**
 * The live audio engine's event reports: report sends an event at once, with the fields that
 * reportEvent gathered for it since the last start of a join; each report is written to the log
 * under "rtc_report".
 */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();
    private final Map<String, JSONObject> pending = new HashMap<>();
    private Context context;

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public static Analytics getTracker() {
        return INSTANCE;
    }

    public static void init(Context context) {
        INSTANCE.context = context;
    }

    public static void release() {
        synchronized (INSTANCE) {
            INSTANCE.pending.clear();
            INSTANCE.context = null;
        }
    }

    /** A join starts: the fields gathered for the last one are dropped. */
    public synchronized void start() {
        pending.clear();
    }

    public synchronized void prepare() {
        pending.clear();
    }

    /** Keeps the fields for the next report of the event. */
    public synchronized void reportEvent(String event, JSONObject fields) {
        JSONObject kept = pending.get(event);
        if (kept == null) {
            pending.put(event, kept = new JSONObject());
        }
        merge(kept, fields);
    }

    public synchronized void report(String event, JSONObject fields) {
        JSONObject out = new JSONObject();
        JSONObject kept = pending.get(event);
        if (kept != null) {
            merge(out, kept);
        }
        merge(out, fields);
        Logz.tag("rtc_report").info("%s %s", event, out.toString());
    }

    public void reportEventImmediately(String event, JSONObject fields) {
        report(event, fields);
    }

    private static void merge(JSONObject into, JSONObject from) {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                into.put(key, from.get(key));
            } catch (JSONException ignored) {
            }
        }
    }
}
