/*
 * Wraps a platform Dialog with its hosting Activity so that show and dismiss are skipped once that
 * activity is finishing or destroyed. The static helpers build a confirm dialog through
 * AuthDialogs, wrap it and show it at once. They return the wrapper so callers can dismiss it
 * later.
 */
package auth.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

public class AuthDialog {

    public Dialog dialog;
    public Activity activity;

    public AuthDialog(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }
    /**
     * With no OK text and no callback, the button keeps its layout label, the dialog stays
     * cancelable, and a tap only closes it.
     */
    public static AuthDialog showSimpleDialog(Activity activity,
                                              String title,
                                              String message) {
        return showDialog(activity, title, message, null, null);
    }

    public static AuthDialog showDialog(Activity activity,
                                        String title,
                                        String message,
                                        String OkText,
                                        Runnable onOk) {
        Dialog dialog = AuthDialogs.createConfirmDialog(activity, title, message,OkText, onOk);
        AuthDialog confirmDialog = new AuthDialog(activity, dialog);
        confirmDialog.show();
        return confirmDialog;
    }


    /**
     * Dismisses only while the host activity is still alive and the dialog is showing; otherwise
     * this call does nothing.
     */
    public void dismiss() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // isDestroyed exists only from API 17, so older devices are guarded by the isFinishing
        // check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Reports false when the wrapper was built without a dialog.
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Uses the same activity guards as dismiss, so a dialog whose activity is finishing or
     * destroyed is never shown.
     */
    public void show(){
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) {
                return;
            }
        }
        if (dialog != null)
            dialog.show();
    }
}
