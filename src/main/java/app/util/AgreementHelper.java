package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard for an input view or for an activity's focused view. */
public final class AgreementHelper {
    private AgreementHelper() {
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Focuses the view and opens the keyboard for it. */
    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(View view) {
        showSoftInput(view);
    }

    /** Closes the keyboard opened for the view; clearFocus also takes the focus from it. */
    public static void hideSoftInput(View view, boolean clearFocus) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (clearFocus) {
            view.clearFocus();
        }
    }

    public static void hideKeyboard(View view, boolean clearFocus) {
        hideSoftInput(view, clearFocus);
    }

    public static void disableInput(View view, boolean clearFocus) {
        hideSoftInput(view, clearFocus);
    }

    /** Closes the keyboard of the activity's focused view, if any. */
    public static void disableActivityInput(Activity activity, boolean clearFocus) {
        if (activity != null) {
            hideSoftInput(activity.getCurrentFocus(), clearFocus);
        }
    }

    public static void remind(Activity activity, boolean clearFocus) {
        disableActivityInput(activity, clearFocus);
    }
}
