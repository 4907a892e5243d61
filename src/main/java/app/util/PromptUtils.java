/*
 * Acts on server Prompt messages. Depending on the type, it shows a toast, a confirm dialog or a
 * confirm/cancel dialog, or acts directly. Acting means running an optional follow-up Runnable and
 * then routing the prompt's action string through LinkRouter. The public show* methods differ only
 * in the title, context and follow-up they pass to handlePrompt. Dialogs need a BaseActivity,
 * either the given context or the tracker's resumed Activity, and are shown through
 * ActivityDialog.
 */
package app.util;

import common.util.StringUtils;

import sdk.platform.AppContext;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.runtime.core.ActivityTracker;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import sdk.platform.AppContext;
import common.util.StringUtils;

public class PromptUtils {

    public static final int TYPE_TOAST = 0;
    public static final int TYPE_CONFIRM = 1;
    public static final int TYPE_CONFIRM_CANCEL = 2;
    public static final int TYPE_ACTION = 3;

    /**
     * Lazily created singleton; volatile makes the double-checked locking in getInstance publish a
     * fully constructed object.
     */
    public static volatile PromptUtils instance = null;

    public static PromptUtils getInstance() {
        if (instance == null) {
            synchronized (PromptUtils.class) {
                if (instance == null) {
                    instance = new PromptUtils();
                }
            }
        }
        return instance;
    }

    /**
     * next runs before the action is routed, and runs even when action is empty; a null next is
     * skipped.
     */
    private void executeAction(final Context context, String action, String msg, final Runnable next) {
        if (next != null) {
            next.run();
        }
        if (TextUtils.isEmpty(action)) {
            return;
        }
        LinkRouter.INSTANCE.handle(context, action);
    }



    /**
     * BaseActivity hosts go through ActivityDialog; any other Activity shows the dialog directly.
     */
    private void showDialog(Activity activity, Dialog dialog) {
        if (activity instanceof BaseActivity) {
            new ActivityDialog((BaseActivity) activity, dialog).show();
        } else {
            dialog.show();
        }
    }

    public void showPromptForCode(int rcode, LZModelsPtlbuf.Prompt prompt, Context context) {
        showPromptInContext(prompt, context);
    }

    public void showPrompt(LZModelsPtlbuf.Prompt prompt) {
        showPromptInContext(prompt, AppContext.getContext());
    }

    public void showPromptInContext(LZModelsPtlbuf.Prompt prompt, Context ctx) {
        showPromptFull(null, prompt, ctx, null);
    }

    public void showPromptInContextWithAction(LZModelsPtlbuf.Prompt prompt, Context ctx, Runnable finallyAction) {
        showPromptFull(null, prompt, ctx, finallyAction);
    }

    /**
     * 带下一步操作的托底
     */
    public void showPromptWithAction(LZModelsPtlbuf.Prompt prompt, Runnable finallyAction) {
        showPromptFull(null, prompt, AppContext.getContext(), finallyAction);
    }

    public void showPromptFull(String title, LZModelsPtlbuf.Prompt prompt, Context ctx, Runnable finallyAction) {
        handlePrompt(title, prompt, ctx, finallyAction);
    }

    /**
     * 带下一步操作的托底
     */
    public void showPromptWithTitle(String title, LZModelsPtlbuf.Prompt prompt, Runnable finallyAction) {
        showPromptFull(title, prompt, AppContext.getContext(), finallyAction);
    }

    /**
     * Static bridge the dialog callbacks use to reach the private executeAction on the given
     * instance.
     */
    public static void performAction(final PromptUtils promptUtils, final Context ctx, final String action, final String msg, final Runnable next) {
        promptUtils.executeAction(ctx, action, msg, next);
    }


    private void handlePrompt(String title, final LZModelsPtlbuf.Prompt prompt, final Context ctx, final Runnable next) {
        // Nothing runs, not even next, when the prompt is null, has no type set, or ctx is null.
        if (prompt == null || !prompt.hasType() || ctx == null) {
            return;
        }
        Log.e("TAG", "prompt getType:" + prompt.getType());
        Log.e("TAG", "prompt msg:" + prompt.getMsg());
        switch (prompt.getType()) {
            case TYPE_ACTION:
                executeAction(ctx, prompt.getAction(), prompt.getMsg(), next);
                break;
            case TYPE_CONFIRM: {
                Context mContext = ctx;
                // A ctx that is not a BaseActivity, such as the application context, is replaced
                // by the resumed Activity. If that is not a BaseActivity either, the prompt is
                // dropped and next never runs.
                if (!(ctx instanceof BaseActivity)) {
                    mContext = ActivityTracker.getInstance().getResumedActivity();
                }

                if (!(mContext instanceof BaseActivity)) {
                    break;
                }
                title = StringUtils.isEmpty(title) ? "" : title;
                String msg = StringUtils.isEmpty(prompt.getMsg()) ? "" : prompt.getMsg();
                // next and the action run only when the confirm button is pressed; the button text
                // comes from ctx, while the dialog is built on mContext.
                Dialog dialog = DialogHelper.buildConfirmCancelable(mContext, title, msg, ctx.getString(R.string.base_confirm), new Runnable() {
                    @Override
                    public void run() {
                        PromptUtils.performAction(PromptUtils.this, ctx, prompt.getAction(), prompt.getMsg(), next);
                    }
                }, false);
                showDialog((BaseActivity) mContext, dialog);
                break;
            }
            case TYPE_CONFIRM_CANCEL: {

                Context mContext = ctx;
                if (!(ctx instanceof BaseActivity)) {
                    mContext = ActivityTracker.getInstance().getResumedActivity();
                }
                if (!(mContext instanceof BaseActivity)) {
                    break;
                }
                title = StringUtils.isEmpty(title) ? "" : title;
                String msg = StringUtils.isEmpty(prompt.getMsg()) ? "" : prompt.getMsg();
                // The cancel button gets no callback, so cancelling skips both next and the
                // action.
                Dialog dialog = DialogHelper.createRunnableDialog(mContext, title, msg, ctx.getString(R.string.base_cancel), null, ctx.getString(R.string.base_confirm), new Runnable() {
                    @Override
                    public void run() {
                        PromptUtils.performAction(PromptUtils.this, ctx, prompt.getAction(), prompt.getMsg(), next);
                    }
                });
                showDialog((BaseActivity) mContext, dialog);
                break;
            }
            case TYPE_TOAST:
                if (!StringUtils.isEmpty(prompt.getMsg())) {
                    Log.e("TAG", "ShowUtils.toastMsg");
                    // This branch toasts with the application context, while the default branch
                    // uses ctx. An empty message skips the toast, but next and the action still
                    // run.
                    ToastUtils.showLongToast(AppContext.getContext(), prompt.getMsg());
                }
                executeAction(ctx, prompt.getAction(), prompt.getMsg(), next);
                break;
            // Unknown type values behave like TYPE_TOAST.
            default:
                if (!StringUtils.isEmpty(prompt.getMsg())) {
                    ToastUtils.showLongToast(ctx, prompt.getMsg());
                }
                executeAction(ctx, prompt.getAction(), prompt.getMsg(), next);
                break;
        }

    }
}
