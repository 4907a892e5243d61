/*
 * Shows and hides one progress dialog at a time through a shared ProgressHolder, and shows long
 * toasts. The holder keeps only a weak reference to the activity and skips dismissing when that
 * activity is gone or finishing.
 */
package selnovio.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import sdk.platform.AppContext;

import java.lang.ref.WeakReference;

public final class DialogHelper {

    /**
     * Shared by all callers, so a new show replaces whichever dialog was tracked before.
     */
    public static ProgressHolder instance = new ProgressHolder();

    public static void showProgress(Activity activity) {
        instance.show(activity);
    }

    public static void dismissProgress() {
        instance.dismiss();
    }

    public static class ProgressHolder {
        public ProgressDialog dialog;
        public WeakReference<Activity> activityRef;

        public void dismiss() {
            // dialog is set only by show, which sets activityRef first, so activityRef is never
            // null here. The dialog field is not cleared after dismissing.
            if (dialog != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        public void show(Activity activity) {
            activityRef = new WeakReference<>(activity);
            // The check uses the reference just set to the new activity, so an earlier dialog is
            // dismissed only if the new activity is alive.
            dismiss();
            // Empty title and message; back can cancel the dialog but a touch outside cannot.
            dialog = ProgressDialog.show(activity, "", "");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    public static void showToast(String msg) {
        // Null or empty messages show nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }
}
