package app.authentication.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Checks for the Alipay app and opens its verification address.
 */
public final class AlipayHelper {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /** Alipay is installed: the verification address can be opened. */
    public static final int STATUS_INSTALLED = 0;
    /** Alipay is missing: the user is asked to install it. */
    public static final int STATUS_NOT_INSTALLED = 1;

    private AlipayHelper() {
    }

    public static int getAlipayStatus(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return STATUS_INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return STATUS_NOT_INSTALLED;
        }
    }

    public static void openUrl(Activity activity, String url) {
        if (activity == null || url == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
