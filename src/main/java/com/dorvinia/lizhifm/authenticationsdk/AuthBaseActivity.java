/*
 * Gives authentication screens helpers that build dialog content through AuthDialogs, wrap it in
 * an AuthDialog bound to this activity, and show it at once. The two-button variants also return
 * the dialog, so callers can keep a handle to it.
 */
package com.dorvinia.lizhifm.authenticationsdk;

import androidx.appcompat.app.AppCompatActivity;

import auth.dialog.AuthDialog;
import auth.dialog.AuthDialogs;

public class AuthBaseActivity extends AppCompatActivity {


    public void showDialog(String title, String desc, String confirmText, Runnable runnable) {
        new AuthDialog(this, AuthDialogs.createConfirmDialog(this, title, desc, confirmText, runnable)).show();
    }

    public AuthDialog showPosiNaviDialog(String title, String desc, String negativeText, String positiveText, Runnable positiveAction, Runnable negativeAction, boolean hideClose) {
        AuthDialog dialog = new AuthDialog(this, AuthDialogs.createFullActionDialogDefault(this, title, desc, negativeText, negativeAction, positiveText, positiveAction, hideClose));
        dialog.show();
        return dialog;
    }

    /**
     * Short form passes null as the negative action, calls createActionDialog rather than the
     * full-action builder, and takes no hideClose flag.
     */
    public AuthDialog showPosiNaviDialog(String title, String desc, String negativeText, String positiveText, Runnable positiveAction) {
        AuthDialog dialog = new AuthDialog(this, AuthDialogs.createActionDialog(this, title, desc, negativeText, null, positiveText, positiveAction));
        dialog.show();
        return dialog;
    }


}
