/*
 * Wraps a Dialog together with its BaseActivity, so that showing registers the dialog with the
 * activity and dismissing unregisters it before closing. The static helpers build a confirm dialog
 * through DialogHelper and show it at once. Both show and dismiss do nothing when the activity is
 * null, finishing or destroyed, so no window operation is tried on an activity that is going away.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.ui.activity.BaseActivity;

/**
 *
 * Activity 的Dialog，显示和关闭时在Activity中登记与移除
 */
public class ActivityDialog {

    public Dialog dialog;
    public BaseActivity activity;

    public ActivityDialog(BaseActivity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
    }

    public static ActivityDialog showSimpleDialog(final BaseActivity activity, String title, String content) {
        return showDialog(activity, title, content, null, null);
    }

    public static ActivityDialog showDialog(final BaseActivity activity, String title, String content, String buttonText, Runnable r) {
        Dialog dialog = DialogHelper.createConfirm(activity, title, content, buttonText, r);
        ActivityDialog activityDialog = new ActivityDialog(activity, dialog);
        activityDialog.show();
        return activityDialog;
    }

    public void dismiss() {
        if (activity != null && !activity.isFinishing()) {
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on the
            // isFinishing check alone.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
            // The activity's record of the dialog is removed first, even when the dialog is no
            // longer showing.
            activity.removeDialog(dialog);
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * Only dialogs whose layout has a TextView with id progress_text are affected; any other
     * dialog ignores the call.
     */
    public void setProgressText(String text) {
        if (dialog == null) {
            return;
        }

        View view = dialog.findViewById(R.id.progress_text);
        if (view == null || !(view instanceof TextView)) {
            return;
        }
        ((TextView) view).setText(text);
    }

    public void show() {
        if (activity != null && !activity.isFinishing()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                return;
            }
            // The dialog is registered even when it is null; only the show call is skipped in that
            // case.
            activity.addDialog(dialog);
            if(dialog != null) {
                dialog.show();
            }
        }
    }
}
