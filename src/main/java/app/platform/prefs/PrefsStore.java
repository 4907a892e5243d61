package app.platform.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named private preferences file of the app.
 */
public class PrefsStore {
    private final SharedPreferences preferences;

    public PrefsStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }
}
