/*
 * Shows a server-sent prompt as a toast, a one-button dialog, a two-button dialog or nothing,
 * chosen by its type, and then runs an optional callback. Every show and post method ends in
 * postPrompt, which posts to AppExecutors.handler so that handlePrompt runs later rather than
 * inside the caller. Several entry points pass AppContext.getContext(). For dialogs, handlePrompt
 * needs an Activity and falls back to the resumed Activity from ActivityStack. The callback runs
 * straight away for toast, silent and unknown types, but for dialog types it runs only when the
 * confirm button is pressed.
 */
package app.authentication.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import auth.dialog.AuthDialog;
import auth.dialog.AuthDialogs;
import sdk.platform.AppContext;
import app.common.AppExecutors;
import com.dorvinia.lizhifm.authenticationsdk.R;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

/**
 * 处理不同的提示类型，处理callback,或者提供给外部调用（这里需要注意！！！实现弹窗的时候，需要传递当前的
 * Activity 或者上下文，否则最后的结果是在栈顶的 Activity 中进行显示）。
 */
public class PromptHandler {


    /**
     * These are the values of the prompt's type field. Any other value takes the default branch,
     * which behaves like TYPE_TOAST.
     */
    public interface PromptType {
        int TYPE_TOAST = 0;
        int TYPE_CONFIRM = 1;
        int TYPE_CONFIRM_CANCEL = 2;
        int TYPE_SILENT = 3;
    }

    /**
     * This is a double-checked lazy singleton; volatile makes the fully built instance visible to
     * threads that skip the synchronized block.
     */
    public static volatile PromptHandler instance;


    public static PromptHandler getInstance() {
        if (null == instance) {
            synchronized (PromptHandler.class) {
                if (null == instance) {
                    instance = new PromptHandler();
                }
            }
        }
        return instance;
    }

    private void runCallback(Context context, String actionUrl, String info, Runnable callback) {
        if (null != callback) {
            callback.run();
        }
        if (TextUtils.isEmpty(actionUrl)) {
            return;
        }
    }

    private void handlePrompt(String title, LZModelsPtlbuf.Prompt prompt, Context context,
                              Runnable callback) {
        // A null prompt, a prompt with no type set, or a null context drops the prompt silently,
        // and the callback never runs.
        if (null == prompt || !prompt.hasType() || null == context) {
            return;
        }
        int promptType = prompt.getType();
        String actionUrl = prompt.getAction();
        Logz.tag("Lzauthentication").info("prompt type:%d,action:%s", promptType, actionUrl);
        switch (promptType) {
            case PromptType.TYPE_TOAST:
                // An empty message shows no toast, but the callback still runs.
                if (!TextUtils.isEmpty(prompt.getMsg())) {
                    ToastUtil.showLongToast(context, prompt.getMsg());
                }
                runCallback(context, actionUrl, prompt.getMsg(), callback);
                break;
            case PromptType.TYPE_CONFIRM:
                // Dialogs need an Activity, so a non-Activity context is swapped for the resumed
                // Activity. If that is not an Activity either, no dialog appears and the callback
                // never runs. Button labels still come from the original context.
                Context currentContext = context instanceof Activity ? context : ActivityStack.getInstance().getResumedActivity();
                if (currentContext instanceof Activity) {
                    // The callback is bound only to the confirm button, so it runs only when the
                    // user confirms.
                    Dialog promptDialog = AuthDialogs.createConfirmDialogWithCancelFlag(currentContext,
                            TextUtils.isEmpty(title) ? "" : title,
                            TextUtils.isEmpty(prompt.getMsg()) ? "" : prompt.getMsg(),
                            context.getString(R.string.component_authentication_confirm),
                            () -> runCallback(context, prompt.getAction(), prompt.getMsg(), callback),
                            false);
                    showDialog((Activity) currentContext, promptDialog);
                }
                break;
            case PromptType.TYPE_CONFIRM_CANCEL:
                Context confirmCancelContext = context instanceof Activity ? context : ActivityStack.getInstance().getResumedActivity();
                if (confirmCancelContext instanceof Activity) {
                    // The cancel button gets a null listener, so cancelling never reaches the
                    // callback; only confirm does.
                    Dialog actionDialog = AuthDialogs.createActionDialog(confirmCancelContext,
                            TextUtils.isEmpty(title) ? "" : title,
                            TextUtils.isEmpty(prompt.getMsg()) ? "" : prompt.getMsg(),
                            context.getString(R.string.component_authentication_cancel),
                            null,
                            context.getString(R.string.component_authentication_confirm),
                            () -> runCallback(context, prompt.getAction(), prompt.getMsg(), callback));
                    showDialog((Activity) confirmCancelContext, actionDialog);
                }
                break;
            // Silent prompts show nothing and only run the callback.
            case PromptType.TYPE_SILENT:
                runCallback(context, prompt.getAction(), prompt.getMsg(), callback);
                break;
            default:
                if (!TextUtils.isEmpty(prompt.getMsg())) {
                    ToastUtil.showLongToast(context, prompt.getMsg());
                }
                runCallback(context, prompt.getAction(), prompt.getMsg(), callback);
                break;
        }
    }

    private void showDialog(Activity context, Dialog promptDialog) {
        // An AppCompatActivity host gets the dialog wrapped in AuthDialog and shown through it;
        // any other Activity shows the plain Dialog.
        if (context instanceof AppCompatActivity) {
            AuthDialog auguiDialog = new AuthDialog(context, promptDialog);
            auguiDialog.show();
        } else {
            promptDialog.show();
        }
    }

    public void showPromptWithId(int id, LZModelsPtlbuf.Prompt prompt, Context context) {
        showPromptInContext(prompt, context);
    }

    public void showPrompt(LZModelsPtlbuf.Prompt prompt) {
        showPromptInContext(prompt, AppContext.getContext());
    }

    public void showPromptInContext(LZModelsPtlbuf.Prompt prompt, Context context) {
        postPrompt(null, prompt, context, null);
    }


    public void showPromptWithCallback(LZModelsPtlbuf.Prompt prompt, Context context, Runnable callback) {
        postPrompt(null, prompt, context, callback);
    }

    public void showPromptAtCurrent(LZModelsPtlbuf.Prompt prompt, Runnable callback) {
        postPrompt(null, prompt, AppContext.getContext(), callback);
    }

    public void postPrompt(String title, LZModelsPtlbuf.Prompt prompt, Context context, Runnable callback) {
        // The post defers handlePrompt until the handler processes it, so neither the prompt nor
        // its callback is handled inside this call.
        AppExecutors.handler.post(new Runnable() {
            @Override
            public void run() {
                handlePrompt(title, prompt, context, callback);
            }
        });
    }

    public void postPromptWithTitle(String title, LZModelsPtlbuf.Prompt prompt, Runnable callback) {
        postPrompt(title, prompt, AppContext.getContext(), callback);
    }
}
