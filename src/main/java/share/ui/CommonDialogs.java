/*
 * Builds centred share-styled dialogs from one shared layout with a title, a message and OK and
 * cancel buttons, and can also show them. Each factory fills the views from its arguments and
 * wires the buttons so the caller's runnable runs before the dialog is dismissed. Every click is
 * wrapped in the click tracker and auto-track calls, and the common window width is then applied
 * through applyDialogLayout. createDialogWithCancel and createCancelableDialog both end in
 * createDialogInternal, and showDialog builds through that chain and shows the result. Only the
 * createDialogInternal path checks for a null context and can return null.
 */
package share.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.share.base.R;

import common.util.StringUtils;
import app.sdk.ClickTracker;
import share.util.ShareLog;

public class CommonDialogs {

    /**
     * Passing null okText keeps the OK label the layout already has, and the cancel button only
     * closes the dialog.
     */
    public static final Dialog createSimpleDialog(Context context, String title, String message,
                                                  final Runnable okRunnable) {
        return createDialog(context, title, message, null, okRunnable);
    }

    public static final Dialog createDialog(Context context, String title, String message,
                                            String okText, final Runnable okRunnable) {

        final Dialog commonDialog = new Dialog(context, R.style.Share_CommonDialog);
        commonDialog.setContentView(R.layout.share_common_dialog);


        // A blank title leaves the layout's own title text visible here, whereas
        // createDialogInternal hides the title row instead.
        if (!StringUtils.isBlank(title)) {
            ((TextView) commonDialog.findViewById(R.id.dialog_title)).setText(title);
        }
        // An empty message removes its view with GONE, so it takes no space in the layout.
        if (StringUtils.isEmpty(message)) {
            commonDialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) commonDialog.findViewById(R.id.dialog_message)).setText(message);
        }
        // This check uses isEmpty rather than isBlank, so whitespace-only okText still replaces
        // the label here, unlike the other factories.
        if (!StringUtils.isEmpty(okText)) {
            ((TextView) commonDialog.findViewById(R.id.dialog_ok)).setText(okText);
        }

        commonDialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Tracker start and end calls wrap the whole handler body, and the auto-track call
                // follows with the same view.
                ClickTracker.trackClickStart(v, this);
                // okRunnable runs before dismiss, so it still sees the dialog showing; a null
                // runnable just closes it.
                if (okRunnable != null) {
                    okRunnable.run();
                }
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                ClickTracker.trackClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The cancel button here has no callback and only dismisses.
        commonDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.trackClickStart(v, this);
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                ClickTracker.trackClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        applyDialogLayout(commonDialog);
        return commonDialog;
    }

    public static final Dialog createDialogWithCancel(Context context, String title, String message,
                                            String okText, final Runnable okRunnable,
                                            String cancelText, final Runnable cancelRunnable) {

        // Always cancelable and with no dismiss callback; because it goes through
        // createDialogInternal, a null context yields null instead of a dialog, and a blank title
        // hides the title row.
        return createCancelableDialog(context, title, message,
                okText, okRunnable, cancelText, cancelRunnable, true);
    }

    /**
     * Unlike createDialogInternal, dismissRunnable is attached as a cancel listener, so it runs
     * only when the dialog is cancelled, for example by the back key, and not when either button
     * dismisses it.
     */
    public static final Dialog createDialogWithDismissListener(Context context, String title, String message,
                                                      String okText, final Runnable okRunnable,
                                                      String cancelText, final Runnable cancelRunnable, final Runnable dismissRunnable) {

        final Dialog commonDialog = new Dialog(context, R.style.Share_CommonDialog);
        commonDialog.setContentView(R.layout.share_common_dialog);


        if (!StringUtils.isBlank(title)) {
            ((TextView) commonDialog.findViewById(R.id.dialog_title)).setText(title);
        }
        if (StringUtils.isEmpty(message)) {
            commonDialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) commonDialog.findViewById(R.id.dialog_message)).setText(message);
        }
        if (!StringUtils.isBlank(okText)) {
            ((TextView) commonDialog.findViewById(R.id.dialog_ok)).setText(okText);
        }

        commonDialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.trackClickStart(v, this);
                if (okRunnable != null) {
                    okRunnable.run();
                }
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                ClickTracker.trackClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (!StringUtils.isBlank(cancelText)) {
            ((TextView) commonDialog.findViewById(R.id.dialog_cancel)).setText(cancelText);
        }
        commonDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.trackClickStart(v, this);
                if (cancelRunnable != null) {
                    cancelRunnable.run();
                }
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                ClickTracker.trackClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Without this the back key would not cancel the dialog, and dismissRunnable would not run
        // from it.
        commonDialog.setCancelable(true);
        commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dismissRunnable != null) {
                    dismissRunnable.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        applyDialogLayout(commonDialog);
        return commonDialog;
    }

    public static final Dialog createDialogInternal(Context context, final String title, String message,
                                                     String okText, final Runnable okRunnable,
                                                     String cancelText, final Runnable cancelRunnable,
                                                     final Runnable dismissRunnable, boolean cancelAble) {
        // A null context is logged and turned into a null return, so callers such as showDialog
        // must check the result.
        if(context == null){
            ShareLog.logError("context == null");
            return null;
        }
        final Dialog commonDialog = new Dialog(context, R.style.Share_CommonDialog);
        commonDialog.setContentView(R.layout.share_common_dialog);


        if (!StringUtils.isBlank(title)) {
            ((TextView) commonDialog.findViewById(R.id.dialog_title)).setText(title);
        } else {
            // Blank titles hide the title row here, so a message-only dialog has no empty header.
            commonDialog.findViewById(R.id.dialog_title).setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(message)) {
            commonDialog.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        } else {
            ((TextView) commonDialog.findViewById(R.id.dialog_message)).setText(message);
        }
        if (!StringUtils.isBlank(okText)) {
            ((TextView) commonDialog.findViewById(R.id.dialog_ok)).setText(okText);
        }

        commonDialog.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.trackClickStart(v, this);
                if (okRunnable != null) {
                    okRunnable.run();
                }
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                ClickTracker.trackClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (!StringUtils.isBlank(cancelText)) {
            ((TextView) commonDialog.findViewById(R.id.dialog_cancel)).setText(cancelText);
        }
        commonDialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ClickTracker.trackClickStart(v, this);
                if (cancelRunnable != null) {
                    cancelRunnable.run();
                }
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                ClickTracker.trackClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // With cancelAble false the back key no longer closes the dialog, yet both buttons still
        // dismiss it.
        commonDialog.setCancelable(cancelAble);
        // A dismiss listener makes dismissRunnable run on every close path; after a button tap it
        // runs after okRunnable or cancelRunnable, because the button handler runs its runnable
        // first and then calls dismiss.
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissRunnable != null) {
                    dismissRunnable.run();
                }
            }
        });
        applyDialogLayout(commonDialog);
        return commonDialog;
    }

    public static final Dialog createCancelableDialog(Context context, String title, String message,
                                                     String okText, final Runnable okRunnable,
                                                     String cancelText, final Runnable cancelRunnable, boolean cancelAble) {
        // Passes null for dismissRunnable, so no extra callback runs when the dialog closes.
        return createDialogInternal(context, title, message, okText, okRunnable, cancelText, cancelRunnable, null, cancelAble);
    }

    public static void applyDialogLayout(Dialog dialog){
        Window dialogWindow = dialog.getWindow();
        // The window is centred and only its width is changed. The width comes from a dimension
        // resource in pixels, truncated by the int cast, so 300.6px becomes 300; the height keeps
        // its existing attribute value.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) dialog.getContext().getResources().getDimension(R.dimen.share_dialog_layout_width);
        dialogWindow.setAttributes(lp);
    }


    /**
     * Builds a cancelable dialog through createDialogWithCancel and shows it at once; with a null
     * context nothing is shown and null is returned.
     */
    public static Dialog showDialog(Context context, String title, String message,
                                    String okText, final Runnable okRunnable,
                                    String cancelText, final Runnable cancelRunnable) {
        Dialog dialog = createDialogWithCancel(context, title, message, okText, okRunnable, cancelText, cancelRunnable);
        if (dialog != null) {
            dialog.show();
        }
        return dialog;
    }
}
