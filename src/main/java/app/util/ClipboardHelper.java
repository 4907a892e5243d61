/*
 * Copies non-empty text to the system clipboard and confirms it with a short toast.
 */
package app.util;

import common.util.StringUtils;

import android.content.ClipboardManager;
import android.content.Context;

import com.alletec.redmarch.common.R;

import common.util.StringUtils;

public class ClipboardHelper {

    /**
     * 拷贝文本到剪切板
     *
     * @param text    文本内容
     */
    public static void copyText(Context context, String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // setText replaces whatever the clipboard held. The toast appears only after the copy has
        // been made.
        clip.setText(text);
        ToastUtils.showShortToast(context, context.getString(R.string.base_help_copy_toast));
    }
}
