package app.database.monitor;

import android.database.Cursor;
import android.util.Log;

/**
 * Logs the database queries (with their row counts) and who begins and ends transactions.
 */
public class QueryMonitor {
    private static final String TAG = "QueryMonitor";
    private static final QueryMonitor INSTANCE = new QueryMonitor();

    public static QueryMonitor getInstance() {
        return INSTANCE;
    }

    public void record(String query, Cursor cursor) {
        Log.d(TAG, query + " -> " + (cursor == null ? 0 : cursor.getCount()) + " rows");
    }

    public void onBeginTransaction(Class<?> owner, String tag) {
        Log.d(TAG, "begin transaction " + owner.getSimpleName() + " " + tag);
    }

    public void onEndTransaction(Class<?> owner, String tag) {
        Log.d(TAG, "end transaction " + owner.getSimpleName() + " " + tag);
    }
}
