/*
 * Builds the app's dialogs through static factories. Each one creates a Dialog with a shared
 * theme, sets one of a few common layouts, fills or hides the title, message and button views, and
 * wires button clicks to actions the caller passes in. Most click handlers run the caller's action
 * and then dismiss, wrapped in ClickTracker start and end calls and a SensorsDataAutoTrackHelper
 * report. Many short factories only fill in default arguments and delegate to a fuller builder
 * such as buildFullDialog, buildConfirmDialog or createListDialog. Most builders finish with
 * applyDialogLayout, and every factory except showCommonDialog returns the dialog unshown, so the
 * caller must call show().
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.ui.activity.BaseActivity;

import app.sdk.ClickTracker;
import common.util.StringUtils;

/**
 * Holds only static methods and two callback interfaces; no state is shared between calls, since
 * each factory captures its own arguments in the listeners it creates.
 */
public final class DialogHelper {
    /**
     * Confirm and cancel buttons on the common layout, where the confirm action receives the
     * clicked OK view. An empty title leaves the layout's own title text, while a blank message
     * hides the message view so it takes no space.
     */
    public static final Dialog createDialogWithListener(Context context, String title, String message, View.OnClickListener confirmAction) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.common_dialog);
        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        }
        if (StringUtils.isBlank(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(message);
        }
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The tracker start call comes first so the whole handler, including the caller's
                // action, falls inside the tracked click; the end call and the Sensors report
                // follow once the dialog has been dismissed.
                ClickTracker.onViewClickStart(v, this);

                if (confirmAction != null) {
                    // Runs before dismiss, so the action can still read views inside the dialog
                    // while it is showing.
                    confirmAction.onClick(v);
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Cancel only closes the dialog; this builder offers no callback for it.
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                if (dialog != null) {
                    dialog.dismiss();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Centers the window and sets its width from the shared dimension.
        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * Single-button dialog on the countdown layout with no message view filled. dismissAction is
     * hooked to the dismiss listener, so it runs after every close: after confirmAction when OK is
     * pressed, and after a cancel when cancelable allows one.
     */
    public static final Dialog createCountdown(Context context, String title,
                                               String confirmText, Runnable confirmAction,
                                               Runnable dismissAction, boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.countdown_dialog);

        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        }

        // A blank confirmText keeps the layout's own OK label.
        if (!StringUtils.isBlank(confirmText)) {
            TextView dialogOK = (TextView) dialog.findViewById(R.id.dialog_ok);
            dialogOK.setText(confirmText);
        }
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                if (confirmAction != null)
                    confirmAction.run();
                if (dialog != null)
                    dialog.dismiss();

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // With false, back press cannot cancel the dialog, so OK is the only way to close it.
        dialog.setCancelable(cancelable);
        // A cancel also ends in a dismiss, so this listener covers both the OK path and the cancel
        // path.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissAction != null) {
                    dismissAction.run();
                }
            }
        });

        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * Same countdown dialog, with no dismiss action.
     */
    public static final Dialog createCountdownCancelable(Context context, String title,
                                                         String confirmText, Runnable confirmAction,
                                                         boolean cancelable) {
        return createCountdown(context, title, confirmText, confirmAction, null, cancelable);
    }

    /**
     * Uses the default OK label and no action; because confirmText is null, the dialog keeps its
     * default cancelable state.
     */
    public static final Dialog createConfirm(Context context, String title, String message) {
        return createConfirm(context, title, message, null, null);
    }

    /**
     * One-button confirm dialog on the confirm layout.
     */
    public static final Dialog createConfirm(Context context, String title, String message,
                                             String confirmText, Runnable confirmAction) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.confirm_dialog);

        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        }

        if (StringUtils.isBlank(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(message);
        }

        // A custom OK label also makes the dialog non-cancelable. With confirmText "Retry", back
        // press does nothing and only OK closes the dialog. With null or blank text, both the
        // label and the cancelable state are left as they are.
        if (!StringUtils.isBlank(confirmText)) {
            TextView dialogOK = (TextView) dialog.findViewById(R.id.dialog_ok);
            dialogOK.setText(confirmText);
            dialog.setCancelable(false);
        }
        // The action runs before dismiss; a null action makes OK simply close the dialog.
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);
                if (confirmAction != null)
                    confirmAction.run();
                if (dialog != null)
                    dialog.dismiss();

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * Cancelable variant that passes cancelable true and no dismiss action.
     */
    public static final Dialog createConfirmCancelable(Context context, String title, String message,
                                                       String confirmText, Runnable confirmAction) {
        return buildConfirmCancelable(context, title, message, confirmText, confirmAction, true);
    }

    /**
     * Fills in a null dismiss action and forwards cancelable unchanged.
     */
    public static final Dialog buildConfirmCancelable(Context context, String title, String message,
                                                      String confirmText, Runnable confirmAction,
                                                      boolean cancelable) {
        return buildConfirmDialog(context, title, message, confirmText, confirmAction, null, cancelable);
    }

    /**
     * Confirm-layout dialog whose cancelability is set explicitly, not tied to the button label as
     * it is in createConfirm.
     */
    public static final Dialog buildConfirmDialog(Context context, String title, String message,
                                                  String confirmText, Runnable confirmAction,
                                                  Runnable dismissAction, boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.confirm_dialog);

        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        }

        if (StringUtils.isBlank(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(message);
        }

        if (!StringUtils.isBlank(confirmText)) {
            TextView dialogOK = (TextView) dialog.findViewById(R.id.dialog_ok);
            dialogOK.setText(confirmText);
        }
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);
                if (confirmAction != null)
                    confirmAction.run();
                if (dialog != null)
                    dialog.dismiss();

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelable(cancelable);
        // dismissAction runs on every close. Pressing OK runs confirmAction first, then dismiss,
        // and then dismissAction through this listener.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissAction != null) {
                    dismissAction.run();
                }
            }
        });

        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * Single OK button whose dismissal goes through an ActivityDialog built from the activity and
     * this dialog.
     */
    public static final Dialog createActivityConfirm(final BaseActivity activity, String title, String message,
                                                     Runnable confirmAction) {
        final Dialog dialog = new Dialog(activity, R.style.CommonDialog);
        dialog.setContentView(R.layout.confirm_dialog);

        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        }

        if (StringUtils.isBlank(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(message);
        }
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);
                // Here dismissal comes before confirmAction, the reverse of the other confirm
                // builders, so the action runs with the dialog already closing.
                ActivityDialog dialogActivity = new ActivityDialog(activity, dialog);
                dialogActivity.dismiss();

                if (confirmAction != null)
                    confirmAction.run();

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * The cancelable argument is forwarded in the showClose position, so it toggles the close
     * view, while the dialog itself is always made cancelable.
     */
    public static final Dialog createFullDialogCancelable(Context context, String title, String message,
                                                          String cancelText, Runnable cancelAction, String confirmText, Runnable confirmAction, boolean cancelable) {
        return buildFullDialogShort(context, title, message, cancelText, cancelAction, confirmText, confirmAction, true, cancelable);
    }

    /**
     * Always cancelable, without the close view and without a dismiss action.
     */
    public static final Dialog createRunnableDialog(Context context, String title, String message,
                                                    String cancelText, Runnable cancelAction, String confirmText, Runnable confirmAction) {
        return buildFullDialogShort(context, title, message, cancelText, cancelAction, confirmText, confirmAction, true, false);
    }

    /**
     * Two-button dialog with the default OK label; cancel only dismisses.
     */
    public static final Dialog createSimpleDialog(Context context, String title, String message,
                                                  Runnable confirmAction) {
        return createTwoButtonDialog(context, title, message, null, confirmAction);
    }

    /**
     * Both buttons report through StringCallback with the dialog and an empty string. Neither
     * handler dismisses, so each callback must close the dialog itself if it should go away. A
     * null callback leaves its button doing nothing beyond the tracking calls.
     */
    public static final Dialog createDialog(Context context, String title, String message,
                                            String cancelText,
                                            StringCallback cancelCallback,
                                            String confirmText,
                                            StringCallback confirmCallback, boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.common_dialog);

        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        }

        if (StringUtils.isBlank(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(message);
        }

        if (!StringUtils.isEmpty(confirmText)) {
            TextView dialogOK = (TextView) dialog.findViewById(R.id.dialog_ok);
            dialogOK.setText(confirmText);
        }
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                // The dialog is passed so the callback can dismiss it or read its views; the text
                // argument is always "".
                if (confirmCallback != null)
                    confirmCallback.onInput(dialog, "");

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (!StringUtils.isEmpty(cancelText)) {
            TextView dialogCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
            dialogCancel.setText(cancelText);
        }
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                if (cancelCallback != null)
                    cancelCallback.onInput(dialog, "");

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Affects back-press handling only, since the buttons never close the dialog themselves.
        dialog.setCancelable(cancelable);
        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * Confirm and cancel buttons each run their action and then dismiss. dismissAction is hooked
     * to cancellation, not dismissal, so it runs on a back-press cancel but not after either
     * button.
     */
    public static final Dialog createThreeButtonDialog(Context context, String title, String message,
                                                       String cancelText, Runnable cancelAction,
                                                       String confirmText, Runnable confirmAction, Runnable dismissAction) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.common_dialog);

        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        }

        if (StringUtils.isBlank(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(message);
        }

        if (!StringUtils.isEmpty(confirmText)) {
            TextView dialogOK = (TextView) dialog.findViewById(R.id.dialog_ok);
            dialogOK.setText(confirmText);
        }
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                if (confirmAction != null) {
                    confirmAction.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // An empty cancelText keeps the layout's cancel label.
        if (!StringUtils.isEmpty(cancelText)) {
            TextView dialogCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
            dialogCancel.setText(cancelText);
        }
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                if (cancelAction != null) {
                    cancelAction.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Always cancelable, so back press can reach the cancel listener below.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Runs before the explicit dismiss that follows.
                if (dismissAction != null) {
                    dismissAction.run();
                }
                if (d != null) {
                    d.dismiss();
                }
            }
        });

        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * Fills in a null dismiss action; the two booleans pass straight through as cancelable and
     * showClose.
     */
    public static final Dialog buildFullDialogShort(Context context, String title, String message,
                                                    String cancelText, Runnable cancelAction, String confirmText, Runnable confirmAction, boolean cancelable, boolean showClose) {
        return buildFullDialog(context, title, message, cancelText, cancelAction, confirmText, confirmAction, null, cancelable, showClose);
    }

    /**
     * The cancel button has no action and keeps its layout label; only the confirm side can be
     * configured.
     */
    public static final Dialog createTwoButtonDialog(Context context, String title, String message,
                                                     String confirmText, Runnable confirmAction) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.common_dialog);

        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        }

        if (StringUtils.isBlank(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(message);
        }

        if (!StringUtils.isBlank(confirmText)) {
            TextView dialogOK = (TextView) dialog.findViewById(R.id.dialog_ok);
            dialogOK.setText(confirmText);
        }
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                if (confirmAction != null) {
                    confirmAction.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                if (dialog != null) {
                    dialog.dismiss();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * Fullest builder on the common layout: title, message, both button labels and actions, a
     * close view, a dismiss action and cancelability. Unlike the other builders, an empty title
     * hides the title view instead of leaving the layout's text.
     */
    public static final Dialog buildFullDialog(Context context, String title, String message,
                                               String cancelText, Runnable cancelAction,
                                               String confirmText, Runnable confirmAction,
                                               Runnable dismissAction,
                                               boolean cancelable, boolean showClose) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.common_dialog);

        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        } else {
            // Hiding the view removes the empty title's space from the layout.
            dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        }

        if (StringUtils.isBlank(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(message);
        }

        if (!StringUtils.isEmpty(confirmText)) {
            TextView dialogOK = (TextView) dialog.findViewById(R.id.dialog_ok);
            dialogOK.setText(confirmText);
        }
        // The close view's visibility is set explicitly in both cases, so it does not depend on
        // the layout default.
        if (showClose) {
            dialog.findViewById(R.id.dialog_close).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.dialog_close).setVisibility(View.GONE);
        }
        // Close only dismisses and runs neither button's action, although the dismiss listener
        // still fires.
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                if (dialog != null) {
                    dialog.dismiss();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                // confirmAction runs before dismiss, so dismissAction from the dismiss listener
                // comes after it.
                if (confirmAction != null) {
                    confirmAction.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        if (!StringUtils.isEmpty(cancelText)) {
            TextView dialogCancel = (TextView) dialog.findViewById(R.id.dialog_cancel);
            dialogCancel.setText(cancelText);
        }

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                // Same order as OK: cancelAction, then dismiss, then dismissAction.
                if (cancelAction != null) {
                    cancelAction.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // With false, back press cannot close the dialog; the buttons and the close view still
        // dismiss it.
        dialog.setCancelable(cancelable);

        // Every close path, meaning OK, cancel, the close view and back press when allowed, goes
        // through dismiss, so dismissAction runs once per close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissAction != null) {
                    dismissAction.run();
                }
            }
        });
        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * Centers the window and sets its width to the dialog_layout_width dimension in pixels,
     * leaving other attributes as they are. getDimension returns a float pixel value and the cast
     * truncates it, so 280.75 px becomes 280.
     */
    public static void applyDialogLayout(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        // getAttributes returns the window's current params; setAttributes writes the changed
        // width back so it takes effect.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        params.width = (int) dialog.getContext().getResources().getDimension(R.dimen.dialog_layout_width);
        dialogWindow.setAttributes(params);
    }

    /**
     * Works like applyDialogLayout but with a width in pixels from the caller. Calling it after a
     * builder replaces the width applyDialogLayout set; for example, setDialogWidth(d, dpToPx(ctx,
     * 300)) gives 825 px at density 2.75.
     */
    public static void setDialogWidth(Dialog dialog, int dialogWidth) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        params.width = dialogWidth;
        dialogWindow.setAttributes(params);
    }

    /**
     * Loading dialog on the progress layout. It never goes through applyDialogLayout, so width and
     * gravity come from the theme unless dialogWidth is positive. A themeId of zero or below
     * selects the common dialog theme.
     */
    public static final Dialog createProgress(Context ctx, final int dialogWidth,
                                              int themeId, String text,
                                              boolean isCancelable, final Runnable stopAction) {
        Dialog dialog = null;
        if (themeId <= 0) {
            themeId = R.style.CommonDialog;
        }

        dialog = new Dialog(ctx, themeId);
        dialog.setCancelable(isCancelable);
        // Touches outside never close it; only back press can, and only when isCancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        // A width of 0, which createProgressDefault passes, leaves the window width unchanged.
        if (dialogWidth > 0) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = dialogWidth;
            dialogWindow.setAttributes(p);
        }
        dialog.setContentView(R.layout.common_dialog_progress_loading_view);
        // Empty text keeps the layout's default progress label.
        if (!StringUtils.isEmpty(text)) {
            ((TextView) dialog.findViewById(R.id.progress_text)).setText(text);
        }

        // stopAction runs when the dialog is cancelled, such as by back press, so the caller can
        // stop the work behind the loader. A dismiss from code does not trigger it.
        if (stopAction != null) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    stopAction.run();
                }
            });
        } else {
            // Clears any cancel listener when no stop action is given.
            dialog.setOnCancelListener(null);
        }
        return dialog;
    }

    /**
     * Passes width 0, so the window keeps the width its theme gives it.
     */
    public static final Dialog createProgressDefault(Context ctx, int themeId, String text, boolean isCancelable, final Runnable stopAction) {
        return createProgress(ctx, 0, themeId, text, isCancelable, stopAction);
    }

    /**
     * Converts dp to pixels by the display density, rounding half up for positive values. For 10
     * dp at density 1.5, 15 + 0.5 = 15.5, which truncates to 15. At density 2.75, 27.5 + 0.5 =
     * 28.0, which gives 28.
     */
    public static int dpToPx(Context ctx, float dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        int px = (int) (dp * density + 0.5f);
        return px;
    }

    public static final Dialog createListDialog(Context context, String title, String message, String[] items, boolean allowCancel, int checkedItem, final DialogInterface.OnClickListener listener, final DialogInterface.OnCancelListener onCancelListener) {
        // Final and assigned once in each branch, so the listeners below can capture it.
        final Dialog dialog;
        // Without a title, the no-title theme is used and the title view and its divider line are
        // hidden. The message argument is then ignored, because it is only handled in the titled
        // branch.
        if (StringUtils.isEmpty(title)) {
            dialog = new Dialog(context, R.style.CommonDialogNoTitle);
            // requestWindowFeature must come before setContentView; the platform throws if it is
            // called after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.common_list_dialog);
            dialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
            dialog.findViewById(R.id.common_dialog_title_line).setVisibility(View.GONE);
        } else {
            dialog = new Dialog(context, R.style.CommonDialog);
            dialog.setContentView(R.layout.common_list_dialog);
            TextView textView = ((TextView) dialog.findViewById(R.id.dialog_title));
            textView.setText(title);

            if (StringUtils.isBlank(message)) {
                dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
            } else {
                dialog.findViewById(R.id.dialog_message).setVisibility(View.VISIBLE);
                TextView dialogMessage = ((TextView) dialog.findViewById(R.id.dialog_message));
                dialogMessage.setText(message);
            }
        }

        // Footer dividers are off, so no divider line is drawn above the cancel footer.
        ListView listView = (ListView) dialog.findViewById(R.id.dialog_list);
        listView.setFooterDividersEnabled(false);
        // With allowCancel, a footer row below the items acts as a cancel button. It is added
        // before setAdapter, as older platform versions require footers to be added before the
        // adapter is set.
        if (allowCancel) {
            View footerView = LayoutInflater.from(context).inflate(R.layout.common_dialog_list_footer_view, null);
            listView.addFooterView(footerView, null, true);
            final Dialog clickCancelDialog = dialog;
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View footerView) {
                    ClickTracker.onViewClickStart(footerView, this);

                    // The dialog is dismissed, not cancelled, so its own cancel listener does not
                    // fire here. onCancelListener is called directly instead, giving the caller
                    // one cancel notification for a footer tap.
                    clickCancelDialog.dismiss();
                    if (onCancelListener != null) {
                        onCancelListener.onCancel(clickCancelDialog);
                    }

                    ClickTracker.onViewClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(footerView);
                }
            });
        }

        // Each row shows its item text and a check mark, which is visible only on the row at
        // checkedItem.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.common_list_dialog_item, R.id.common_list_dialog_item, items) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Padding is set only on newly inflated rows; recycled rows already carry it.
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.common_list_dialog_item, parent, false);
                    convertView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dialog_layout_left), 0, context.getResources().getDimensionPixelOffset(R.dimen.dialog_layout_right), 0);
                }
                final TextView textView = (TextView) convertView.findViewById(R.id.common_list_dialog_item);
                textView.setText(getItem(position));

                // Visibility is set on every bind because recycled rows keep their previous state.
                // A negative checkedItem, such as the -1 from showList, marks no row. INVISIBLE
                // rather than GONE keeps the text aligned across rows.
                if (checkedItem >= 0 && position == checkedItem) {
                    convertView.findViewById(R.id.common_list_dialog_item_checkbox).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.common_list_dialog_item_checkbox).setVisibility(View.INVISIBLE);
                }

                return convertView;
            }
        });

        final Dialog clickDialog = dialog;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClickStart(view, position, this);
                // Any row click closes the dialog before the listener runs.
                clickDialog.dismiss();
                // The footer follows the items, so its position equals items.length, and the
                // bounds check keeps it and any out-of-range position from reaching listener. With
                // three items, positions 0 to 2 are reported and position 3 is not.
                if (listener != null && position >= 0 && position < items.length) {
                    listener.onClick(clickDialog, position);
                }

                ClickTracker.onItemClickEnd();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });


        // Back press or any other cancellation forwards to onCancelListener with the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (onCancelListener != null) {
                    onCancelListener.onCancel(dialogInterface);
                }
            }
        });
        return dialog;
    }

    /**
     * On this path the list always gets the cancel footer and no message.
     */
    public static final Dialog showListFull(Context context, String title,
                                            final String[] items, int checkedItem,
                                            final DialogInterface.OnClickListener listener, final DialogInterface.OnCancelListener onCancelListener) {
        return showListWithCancel(context, title, null, items, checkedItem, listener, onCancelListener);
    }

    /**
     * Fixes allowCancel to true, so every list shown through these helpers has the cancel footer.
     */
    public static final Dialog showListWithCancel(Context context, String title, String message,
                                                  final String[] items, int checkedItem,
                                                  final DialogInterface.OnClickListener listener, final DialogInterface.OnCancelListener onCancelListener) {
        return createListDialog(context, title, message, items, true, checkedItem, listener, onCancelListener);
    }

    /**
     * checkedItem -1 shows no check mark, and no cancel listener is set.
     */
    public static final Dialog showList(Context context, String title,
                                        final String[] items, final DialogInterface.OnClickListener listener) {
        return showListFull(context, title, items, -1, listener, null);
    }

    public static final Dialog showListSelected(Context context, String title,
                                                final String[] items, int checkedItem, final DialogInterface.OnClickListener listener) {
        return showListFull(context, title, items, checkedItem, listener, null);
    }

    /**
     * Loads the items from a string-array resource; getStringArray throws if the id does not
     * exist.
     */
    public static final Dialog showListFromResource(Context context, String title, int itemsResId, final DialogInterface.OnClickListener listener) {
        String[] items = context.getResources().getStringArray(itemsResId);
        return showList(context, title, items, listener);
    }

    /**
     * Two-button form of createActivityConfirm. Both buttons dismiss through an ActivityDialog
     * built from the activity and this dialog, and only OK then runs confirmAction.
     */
    public static final Dialog createActivityDialog(final BaseActivity activity, String title,
                                                    String message, Runnable confirmAction) {
        final Dialog dialog = new Dialog(activity, R.style.CommonDialog);
        dialog.setContentView(R.layout.common_dialog);

        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        }

        if (StringUtils.isBlank(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(message);
        }
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);
                ActivityDialog dialogActivity = new ActivityDialog(activity, dialog);
                dialogActivity.dismiss();

                if (confirmAction != null)
                    confirmAction.run();

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);
                ActivityDialog dialogActivity = new ActivityDialog(activity, dialog);
                dialogActivity.dismiss();

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        applyDialogLayout(dialog);
        return dialog;
    }

    /**
     * title fills the title view and message the message view. The dialog cannot be cancelled by
     * back or outside touch, so only the two buttons close it. Each button dismisses before
     * running its action. Unlike the other builders it is shown here and not returned.
     */
    public static void showCommonDialog(Context context, String title, final String message, final Runnable confirmAction, final Runnable cancelAction) {
        final Dialog dialog = new Dialog(context, R.style.CommonDialog);
        dialog.setContentView(R.layout.common_dialog);
        dialog.setCancelable(false);
        if (!StringUtils.isEmpty(title)) {
            final TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialog_title);
            dialogTitle.setText(title);
        }

        if (StringUtils.isBlank(message)) {
            dialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            final TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialog_message);
            dialogMessage.setText(message);
        }

        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                dialog.dismiss();
                if (confirmAction != null) {
                    confirmAction.run();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.onViewClickStart(v, this);

                dialog.dismiss();
                if (cancelAction != null) {
                    cancelAction.run();
                }

                ClickTracker.onViewClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //对话框显示在最上层
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            // Below API 23 the version check short-circuits, so canDrawOverlays, which only exists
            // from that level on, is never called. API 26 and later need TYPE_APPLICATION_OVERLAY
            // for app overlay windows, while older versions use TYPE_SYSTEM_ALERT.
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // The window type is set before show(), because a window's type cannot change once it has
        // been added. Overlay window types need the overlay permission, so the type is set only
        // when it is granted.
        applyDialogLayout(dialog);
        dialog.show();
    }

    /**
     * Callback with the dialog and a text value; createDialog's buttons always pass an empty
     * string.
     */
    public interface StringCallback {
        void onInput(Dialog dialog, String text);
    }

    /**
     * Callback carrying the dialog and an array of selected indexes.
     */
    public interface IntArrayCallback {
        void onSelected(Dialog dialog, int[] indexes);
    }

}
