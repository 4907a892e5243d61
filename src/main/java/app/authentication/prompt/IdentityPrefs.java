/*
 * Stores the last identity step in the app's private shared preferences under a key built from the
 * current user id and entry type, so each pair of user and entry type keeps its own value.
 */
package app.authentication.prompt;

import android.content.Context;
import android.content.SharedPreferences;

import authentication.AuthenticationManager;

import com.dorvinia.lizhifm.lzlogan.Logz;

import sdk.platform.AppContext;

public class IdentityPrefs {

  public static final String TAG = "SharedPreferencesUtils";

  public static final String IDENTITY_STEP_KEY = "identity_last_step";
  public static final String MINOR_AUTH_STEP_KEY = "minor_auth_last_step";

  public static SharedPreferences getPrefs() {
    return AppContext.getContext()
        .getSharedPreferences(AppContext.getSharedPrefsName(), Context.MODE_PRIVATE);
  }

  public static SharedPreferences.Editor getEditor() {
    return getPrefs().edit();
  }

  public static void setLastStep(String step) {
    // The key is plain concatenation: userId 42 with entryType 1 gives identity_last_step421.
    // commit writes synchronously before returning.
    String identityStepKey = IDENTITY_STEP_KEY + AuthenticationManager.getInstance().userId + AuthenticationManager.getInstance().entryType;
    Logz.info(TAG, "setLastIndentitystep step : " + step + " key : " + identityStepKey);
    getEditor().putString(identityStepKey, step).commit();
  }

  public static String getLastStep() {
    String identityStepKey = IDENTITY_STEP_KEY + AuthenticationManager.getInstance().userId + AuthenticationManager.getInstance().entryType;
    // Returns an empty string when no step was saved under this key.
    String value = getPrefs().getString(identityStepKey, "");
    Logz.info(TAG, "getLastIndentitystep value : " + value + " key : " + identityStepKey);
    return value;
  }
}
