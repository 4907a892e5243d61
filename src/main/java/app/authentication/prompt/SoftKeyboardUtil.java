/*
 * Shows, hides and toggles the soft keyboard through the InputMethodManager obtained from
 * AppContext. Each method works on a given view or on the Activity's focused view. Hiding uses the
 * window token of that view, and showing requests focus before asking the input method to show.
 */
package app.authentication.prompt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import sdk.platform.AppContext;
import util.log.Logger2;
import base.utils.display.DensityUtils;

public class SoftKeyboardUtil {
    public static void hideKeyboard(Activity activity, boolean clearFocus) {
        if (activity == null) {
            return;
        }
        // With no focused view there is no window token to hide from, so the call does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (clearFocus) {
                    view.clearFocus();
                }
            }
        }
    }

    public static void dismissSoftKeyboard(EditText mEditText, boolean clearFocus) {
        Logger2.log("SoftKeyboardUtil dismissSoftKeyboard");
        if (mEditText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        if (clearFocus) {
            mEditText.clearFocus();
        }
    }


    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Making the view focusable, including in touch mode, lets requestFocus succeed for views
        // that are not focusable by default, so the keyboard opens for this view.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void showKeyboardWhenHidden(EditText mEditText, int topOffset) {
        Logger2.log("SoftKeyboardUtil showSoftKeyboardWhenNoShow");
        if (mEditText == null) {
            return;
        }
        // This acts only when topOffset is below a third of the screen height. With a screen
        // height of 1920 the limit is 640, so an offset of 500 shows the keyboard and 700 does
        // nothing.
        if (topOffset < DensityUtils.getScreenHeight(mEditText.getContext()) / 3) {
            InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            Logger2.log("SoftKeyboardUtil showSoftKeyboardWhenNoShow isActive = %s", imm.isActive());
            // showSoftInput leaves an already visible keyboard as it is, so it only has an effect
            // when the keyboard is hidden.
            mEditText.requestFocus();
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    public static void toggleKeyboard(EditText mEditText) {
        Logger2.log("SoftKeyboardUtil toggleKeyboard");
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) AppContext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // toggleSoftInput flips the keyboard state whatever the EditText's state: it shows
                // a hidden keyboard and hides a shown one. Focus is requested afterwards in either
                // case.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
            mEditText.requestFocus();
        }
    }
}
