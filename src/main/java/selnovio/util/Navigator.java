/*
 * Starts the sign-up related screens and a web page, passing values as Intent extras under the
 * keys "phone", "code", "lang", "network", "bindPlatformInfo", "title" and "url". Every method
 * except openWebPage uses startActivityForResult with the caller's requestCode, so the caller
 * receives the result in its own onActivityResult. A receiving activity must read the same keys.
 */
package selnovio.util;

import android.app.Activity;
import android.content.Intent;

import com.dorvinia.lizhi.selnovio.CountryCodeSelectActivity;
import com.dorvinia.lizhi.selnovio.PhoneIdentificationActivity;
import com.dorvinia.lizhi.selnovio.RegisterUserActivity;
import com.dorvinia.lizhi.selnovio.WebActivity;
import com.dorvinia.lizhi.selnovio.bean.BindPlatformInfo;

public final class Navigator {
    /**
     * None of the methods here read this value; each one takes its own requestCode argument.
     */
    public static final int REQUEST_CODE = 0xb7;

    public static void openRegisterUser(Activity activity, String phone, String code, int requestCode) {
        Intent intent = new Intent(activity, RegisterUserActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the same two extras as openRegisterUser plus language, network and platform binding
     * info, so the register screen can tell which entry path was used.
     */
    public static void openRegisterUserWithInfo(Activity activity, String phone, String code, String lang, int network, BindPlatformInfo bindPlatformInfo, int requestCode) {
        Intent intent = new Intent(activity, RegisterUserActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("code", code);
        intent.putExtra("lang", lang);
        intent.putExtra("network", network);
        // putExtra accepts this object, so BindPlatformInfo must be Parcelable or Serializable.
        intent.putExtra("bindPlatformInfo", bindPlatformInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No extras; the chosen country comes back in the result Intent.
     */
    public static void openCountrySelect(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CountryCodeSelectActivity.class), requestCode);
    }

    /**
     * The activity comes after the data arguments here, unlike the other methods.
     */
    public static void openPhoneIdentificationWithInfo(String lang, int network, BindPlatformInfo bindPlatformInfo, Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhoneIdentificationActivity.class);
        intent.putExtra("lang", lang);
        intent.putExtra("network", network);
        intent.putExtra("bindPlatformInfo", bindPlatformInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Plain variant with no extras, so the screen finds lang, network and bindPlatformInfo
     * missing.
     */
    public static void openPhoneIdentification(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PhoneIdentificationActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses plain startActivity, so no result comes back.
     */
    public static void openWebPage(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
