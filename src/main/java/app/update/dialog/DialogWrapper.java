/*
 * Pairs a Dialog with the Activity that hosts it, and shows or dismisses the dialog only while
 * that activity is neither finishing nor destroyed.
 */
package app.update.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import java.util.LinkedList;

public class DialogWrapper {
    public Activity activity;
    public Dialog dialog;
    public LinkedList<Dialog> dialogs = new LinkedList<>();

    public DialogWrapper(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public void dismissDialog() {
        // isDestroyed exists only from API 17, so older devices skip that check and rely on
        // isFinishing alone.
        if (this.activity == null || this.activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && this.activity.isDestroyed())) {
            return;
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public boolean isShowing() {

        // A null dialog counts as not showing.
        return this.dialog != null ? this.dialog.isShowing() : false;
    }

    public void setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
    }

    public void showDialog() {
        // The same lifecycle guard as dismissDialog, inverted, so a dead activity never gets a
        // dialog shown on it.
        if (this.activity != null && !this.activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !this.activity.isDestroyed())) {
            if (this.dialog != null) {
                this.dialog.show();
            }

        }
    }
}
