package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import sdk.platform.AppContext;

/** The app's preference stores: shared preferences by name, and the local MMKV store. */
public final class PreferenceProvider {
    public static final String LOCAL_STORE_ID = "local_preference";

    private PreferenceProvider() {
    }

    /** The app's default preferences. */
    public static SharedPreferences getSharedPreferences(Context context, int mode) {
        return context.getSharedPreferences(AppContext.getPreferencesName(), mode);
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return AppContext.getContext().getSharedPreferences(name, mode);
    }

    public static SharedPreferences getPreferences(String name, int mode) {
        return getSharedPreferences(name, mode);
    }

    public static MMKV getLocalPreference() {
        MMKV.initialize(AppContext.getContext());
        return MMKV.mmkvWithID(LOCAL_STORE_ID);
    }
}
