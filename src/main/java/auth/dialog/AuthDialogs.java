/*
 * Builds styled confirm and action dialogs from two layouts: a one-button confirm layout and a
 * two-button common layout. Each builder sets the content view, fills the title and message,
 * relabels buttons when text is given, wires click handlers that run the caller's callback, and
 * sizes the window from a dimension resource. Several short builders only forward to fuller ones
 * with preset arguments; for example, createActionDialog goes through
 * createFullActionDialogDefault to createFullActionDialog. Every builder returns the dialog
 * unshown except showSystemAlertDialog, which shows it itself. Every click handler is bracketed by
 * ClickTracker.beforeClick and afterClick and ends by reporting the click to the analytics helper.
 */
package auth.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.authenticationsdk.R;

import app.sdk.ClickTracker;
import common.util.StringUtils;

public final class AuthDialogs {

    /**
     * This is a one-button dialog with no callback: the button keeps its layout label, the dialog
     * stays cancelable, and a tap only dismisses it.
     */
    public static final Dialog createMessageDialog(Context context, String title, String message) {
        return createConfirmDialog(context, title, message, null, null);
    }

    /**
     * Uses the one-button confirm layout and returns the dialog without showing it.
     */
    public static final Dialog createConfirmDialog(Context context, String title, String message, final String okText, final Runnable onOk) {
        final Dialog dialog = new Dialog(context, R.style.component_authentication_CommonDialog);
        dialog.setContentView(R.layout.component_authentication_confirm_dialog);
        // A blank title leaves whatever title text the layout defines in place.
        if (!StringUtils.isBlank(title)) {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }
        // An empty message hides the message view; otherwise the text is shown as given.
        if (StringUtils.isEmpty(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        }
        // A non-empty okText both relabels the button and makes the dialog non-cancelable, so the
        // back key no longer closes it. Without okText the dialog keeps the platform default of
        // cancelable.
        if (!StringUtils.isEmpty(okText)) {
            ((TextView) dialog.findViewById(R.id.dialog_ok)).setText(okText);
            dialog.setCancelable(false);
        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                // onOk runs before the dismiss, so the dialog is still showing while it runs. An
                // exception thrown from onOk skips the dismiss below.
                if (onOk != null) {
                    onOk.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        applyDialogWidthFromDimen(dialog);
        return dialog;
    }


    /**
     * Unlike createConfirmDialog, this builder never relabels the button and never changes
     * cancelability.
     */
    public static final Dialog createActivityConfirmDialog(final Activity activity, String title, String message, final Runnable onOk) {
        final Dialog dialog = new Dialog(activity, R.style.component_authentication_CommonDialog);
        dialog.setContentView(R.layout.component_authentication_confirm_dialog);

        if (!StringUtils.isBlank(title)) {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }
        if (StringUtils.isEmpty(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                // Dismissing through an AuthDialog wrapper skips the dismiss when the activity is
                // finishing or destroyed. onOk runs afterwards in either case, with the dialog
                // normally already gone.
                AuthDialog confirmDialog = new AuthDialog(activity, dialog);
                confirmDialog.dismiss();
                if (onOk != null) {
                    onOk.run();
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        applyDialogWidthFromDimen(dialog);
        return dialog;
    }

    /**
     * Forwards with cancelable true and no dismiss callback, so the back key can close the dialog.
     */
    public static final Dialog createDismissableConfirmDialog(Context context, String title, String message, final String okText, final Runnable onOk) {
        return createConfirmDialogWithCancelFlag(context, title, message, okText, onOk, true);
    }

    /**
     * Unlike createConfirmDialog, okText here only relabels the button; cancelability comes only
     * from the cancelable argument.
     */
    public static final Dialog createConfirmDialogWithDismiss(Context context, String title, String message, final String okText, final Runnable onOk, final Runnable onDismiss, boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.component_authentication_CommonDialog);
        dialog.setContentView(R.layout.component_authentication_confirm_dialog);
        if (!StringUtils.isBlank(title)) {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }
        if (StringUtils.isEmpty(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        }
        if (!StringUtils.isEmpty(okText)) {
            ((TextView) dialog.findViewById(R.id.dialog_ok)).setText(okText);
        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                // onOk runs first and then the dialog is dismissed, which in turn fires the
                // dismiss listener below. On an OK tap the order is therefore onOk, then
                // onDismiss.
                if (onOk != null) {
                    onOk.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setCancelable(cancelable);
        // The dismiss listener fires for every way the dialog closes: the OK tap, the back key
        // when cancelable, or a dismiss call from elsewhere.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismiss != null) {
                    onDismiss.run();
                }
            }
        });

        applyDialogWidthFromDimen(dialog);
        return dialog;
    }

    /**
     * Forwards with no dismiss callback.
     */
    public static final Dialog createConfirmDialogWithCancelFlag(Context context, String title, String message, final String okText, final Runnable onOk, boolean cancelable) {
        return createConfirmDialogWithDismiss(context, title, message, okText, onOk, null, cancelable);
    }

    /**
     * Uses the two-button layout. The OK listener receives the clicked button view, and the cancel
     * button closes the dialog without telling the caller.
     */
    public static final Dialog createListenerDialog(Context context, String title, String message, final View.OnClickListener onOk) {
        final Dialog dialog = new Dialog(context, R.style.component_authentication_CommonDialog);
        dialog.setContentView(R.layout.component_authentication_common_dialog);

        if (!StringUtils.isBlank(title)) {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }
        if (StringUtils.isEmpty(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                // The caller's listener runs before the dismiss, so the dialog is still open while
                // it handles the click.
                if (onOk != null) {
                    onOk.onClick(v);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                if (dialog != null) {
                    dialog.dismiss();
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        applyDialogWidthFromDimen(dialog);
        return dialog;
    }

    /**
     * Forwards to createOkCancelDialog with no OK text, so the OK button keeps its layout label.
     */
    public static final Dialog createSimpleConfirmDialog(Context context, String title, String message, final Runnable onOk) {
        return createOkCancelDialog(context, title, message, null, onOk);
    }

    /**
     * Receives the dialog and a result string; createTwoButtonDialog passes an empty string from
     * both buttons.
     */
    public interface DialogInputCallback {
        void onConfirm(Dialog dialog, String result);
    }

    /**
     * Neither button dismisses the dialog by itself. Each callback receives the dialog and must
     * dismiss it, or the dialog stays open after the tap. A null callback makes its button do
     * nothing.
     */
    public static final Dialog createTwoButtonDialog(Context context, String title, String message,
                                                     final String cancelText, final DialogInputCallback onCancel,
                                                     final String okText, final DialogInputCallback onOk,
                                                     boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.component_authentication_CommonDialog);

        dialog.setContentView(R.layout.component_authentication_common_dialog);

        if (!StringUtils.isBlank(title)) {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }

        if (StringUtils.isEmpty(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        }

        // Labels change only for non-blank text, so whitespace-only text keeps the layout's label.
        if (!StringUtils.isBlank(okText)) {
            ((TextView) dialog.findViewById(R.id.dialog_ok)).setText(okText);
        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                if (onOk != null) {
                    onOk.onConfirm(dialog, "");
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (!StringUtils.isBlank(cancelText)) {
            ((TextView) dialog.findViewById(R.id.dialog_cancel)).setText(cancelText);
        }

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                if (onCancel != null) {
                    onCancel.onConfirm(dialog, "");
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // cancelable alone decides whether the back key can close this dialog, since neither
        // button closes it.
        dialog.setCancelable(cancelable);
        applyDialogWidthFromDimen(dialog);
        return dialog;
    }

    /**
     * OK runs onOk and then dismisses; cancel only dismisses and calls nothing.
     */
    public static final Dialog createOkCancelDialog(Context context, String title, String message, final String okText, final Runnable onOk) {
        final Dialog dialog = new Dialog(context, R.style.component_authentication_CommonDialog);
        dialog.setContentView(R.layout.component_authentication_common_dialog);

        if (!StringUtils.isBlank(title)) {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }
        if (StringUtils.isEmpty(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        }

        // okText only relabels the button here and does not affect cancelability, unlike
        // createConfirmDialog.
        if (!StringUtils.isEmpty(okText)) {
            ((TextView) dialog.findViewById(R.id.dialog_ok)).setText(okText);
        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                if (onOk != null) {
                    onOk.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        // Cancel has no callback, so a caller cannot tell a cancel tap from any other close.
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);

                if (dialog != null) {

                    dialog.dismiss();

                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        applyDialogWidthFromDimen(dialog);

        return dialog;
    }

    /**
     * Forwards with cancelable true and no dismiss callback, by way of
     * createFullActionDialogDefault.
     */
    public static final Dialog createActionDialog(Context context, String title, String message,
                                                  final String cancelText, final Runnable onCancel,
                                                  final String okText, final Runnable onOk) {
        return createFullActionDialogDefault(context, title, message, cancelText, onCancel, okText, onOk, true);
    }

    /**
     * back键取消
     */
    public static final Dialog createActionDialogWithCancel(Context context, String title, String message,
                                                            final String cancelText, final Runnable onCancel,
                                                            final String okText, final Runnable onOk,
                                                            final Runnable onCancelAction) {

        // Builds the same two-button dialog as createFullActionDialog but always cancelable, with
        // a cancel listener in place of a dismiss listener. A blank title keeps the layout's title
        // rather than hiding it.
        final Dialog dialog = new Dialog(context, R.style.component_authentication_CommonDialog);
        dialog.setContentView(R.layout.component_authentication_common_dialog);

        if (!StringUtils.isBlank(title)) {

            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);

        }

        if (StringUtils.isEmpty(message)) {

            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);

        } else {

            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);

        }

        // Both labels change only for non-blank text; whitespace-only text keeps the layout
        // default.
        if (!StringUtils.isBlank(okText)) {

            ((TextView) dialog.findViewById(R.id.dialog_ok)).setText(okText);

        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);

                // onOk runs before the dismiss, so the dialog is still on screen while it runs.
                if (onOk != null) {

                    onOk.run();

                }
                if (dialog != null) {

                    dialog.dismiss();

                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        if (!StringUtils.isBlank(cancelText)) {

            ((TextView) dialog.findViewById(R.id.dialog_cancel)).setText(cancelText);

        }

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);

                // The cancel button runs onCancel and then calls dismiss rather than cancel, so
                // onCancelAction below does not run for a button tap.
                if (onCancel != null) {

                    onCancel.run();

                }
                if (dialog != null) {

                    dialog.dismiss();

                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }

        });

        // Always cancelable, so the back key reaches the cancel listener below.
        dialog.setCancelable(true);

        // The cancel listener runs only when the dialog is cancelled, for example by the back key,
        // and never on the plain dismiss the buttons use. That path runs onCancelAction.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog2) {

                if (onCancelAction != null) {

                    onCancelAction.run();

                }
                if (dialog2 != null) {

                    dialog2.dismiss();

                }

            }

        });

        applyDialogWidthFromDimen(dialog);

        return dialog;

    }

    /**
     * This is the fullest two-button builder. It hides the title view when the title is blank,
     * where the other builders keep the layout's title. onDismiss fires for every close, so on a
     * button tap it runs after onOk or onCancel.
     */
    public static final Dialog createFullActionDialog(Context context, String title, String message,
                                                      final String cancelText, final Runnable onCancel,
                                                      final String okText, final Runnable onOk,
                                                      final Runnable onDismiss,
                                                      boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.component_authentication_CommonDialog);
        dialog.setContentView(R.layout.component_authentication_common_dialog);

        if (!StringUtils.isBlank(title)) {

            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);

        } else {
            dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        }

        // An empty message hides the message view, so a dialog with both title and message blank
        // shows only its buttons.
        if (StringUtils.isEmpty(message)) {

            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);

        } else {

            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);

        }

        if (!StringUtils.isBlank(okText)) {

            ((TextView) dialog.findViewById(R.id.dialog_ok)).setText(okText);

        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);

                // Each button runs its own callback first and then dismisses, which triggers
                // onDismiss; a null callback still lets the button close the dialog.
                if (onOk != null) {

                    onOk.run();

                }
                if (dialog != null) {

                    dialog.dismiss();

                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });

        if (!StringUtils.isBlank(cancelText)) {

            ((TextView) dialog.findViewById(R.id.dialog_cancel)).setText(cancelText);

        }

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);

                if (onCancel != null) {

                    onCancel.run();

                }
                if (dialog != null) {

                    dialog.dismiss();

                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        // cancelable decides whether the back key can close the dialog; a close by that route
        // still runs onDismiss but neither button callback.
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

                if (onDismiss != null) {

                    onDismiss.run();

                }

            }

        });

        applyDialogWidthFromDimen(dialog);
        return dialog;
    }

    /**
     * Forwards with no dismiss callback.
     */
    public static final Dialog createFullActionDialogDefault(
            Context context, String title, String message,
            final String cancelText, final Runnable onCancel,
            final String okText, final Runnable onOk, boolean cancelable) {
        return createFullActionDialog(context, title, message, cancelText, onCancel, okText, onOk, null, cancelable);
    }

    /**
     * Both buttons dismiss through an AuthDialog wrapper, so nothing is dismissed once the
     * activity is finishing or destroyed. The OK tap still runs onOk afterwards in that case. No
     * button is relabeled.
     */
    public static final Dialog createAppCompatDialog(final AppCompatActivity activity, String title, String message, final Runnable onOk) {
        final Dialog dialog = new Dialog(activity, R.style.component_authentication_CommonDialog);
        dialog.setContentView(R.layout.component_authentication_common_dialog);

        if (!StringUtils.isBlank(title)) {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }

        if (StringUtils.isEmpty(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                AuthDialog confirmDialog = new AuthDialog(activity, dialog);
                confirmDialog.dismiss();
                if (onOk != null) {
                    onOk.run();
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                // Cancel calls no callback; the wrapper only guards the dismiss against a
                // finishing or destroyed activity.
                AuthDialog confirmDialog = new AuthDialog(activity, dialog);
                confirmDialog.dismiss();
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        applyDialogWidthFromDimen(dialog);
        return dialog;
    }

    /**
     * Rounds half up by adding 0.5 before the int cast truncates. For example, 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, which is 5 px. This rounding holds only for non-negative results,
     * since the cast truncates toward zero.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Centers the window and sets only its width; the height keeps whatever the window attributes
     * already held. Every builder here calls this after setContentView.
     */
    public static void applyDialogWidthFromDimen(Dialog dialog) {
        final android.view.Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // getDimension returns the resource already converted to pixels as a float, and the cast
        // truncates it; for example, 280.7 becomes 280.
        params.width = (int) dialog.getContext().getResources().getDimension(R.dimen.component_authentication_dialog_layout_width);
        window.setAttributes(params);
    }

    /**
     * Same as applyDialogWidthFromDimen but with a pixel width from the caller; dpToPx converts a
     * dp size to that form.
     */
    public static void applyDialogWidth(Dialog dialog, int widthPx) {
        final android.view.Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        params.width = widthPx;
        window.setAttributes(params);
    }

    /**
     * This dialog is non-cancelable, so only its two buttons close it. The dialog is shown here
     * and not returned, so the caller has no handle to dismiss it in any other way.
     */
    public static void showSystemAlertDialog(Context context, String title, String message, Runnable onOk, Runnable onCancel) {
        final Dialog dialog = new Dialog(context, R.style.component_authentication_CommonDialog);
        dialog.setContentView(R.layout.component_authentication_common_dialog);
        dialog.setCancelable(false);

        if (!StringUtils.isBlank(title)) {
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        }
        if (StringUtils.isEmpty(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                // Unlike most builders, both buttons here dismiss first and then run their
                // callback, so the dialog is gone before the callback runs.
                dialog.dismiss();
                if (onOk != null) {
                    onOk.run();
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.beforeClick(v,this);
                dialog.dismiss();
                if (onCancel != null) {
                    onCancel.run();
                }
                ClickTracker.afterClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // An overlay window can appear without an activity. The platform requires the overlay
        // permission for this window type, so the type is set only when it is granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // Sizing and showing come after the window type is chosen, so the window is added with
        // that type when show runs.
        applyDialogWidthFromDimen(dialog);
        dialog.show();
    }

    public interface DialogSelectCallback {
        void onSelect(Dialog dialog, int[] selectedItems);
    }
}
