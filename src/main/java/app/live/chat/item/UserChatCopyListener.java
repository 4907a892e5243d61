/*
 * Handles a choice in the long-press list for a user chat row: when the picked label equals the
 * copy string, the row's current text goes to the clipboard and a toast confirms it. The options
 * array must be the one shown in the dialog, since the click index is looked up in it.
 */
package app.live.chat.item;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.live.R;

import sdk.platform.AppContext;
import app.util.ToastUtils;

public class UserChatCopyListener implements DialogInterface.OnClickListener {
    public final String[] options;
    public final UserChatHolder owner;

    public UserChatCopyListener(UserChatHolder holder, String[] options) {
        owner = holder;
        this.options = options;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        // Out-of-range indexes do nothing here, yet the click is still tracked below.
        if (which >= 0 && which < options.length) {
            String entity = options[which];
            // Matching by label text keeps copy working whatever position the option has.
            if (entity.equals(owner.context.getResources().getString(R.string.base_copy))) {
                ClipboardManager systemService = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (null != systemService) {
                    systemService.setPrimaryClip(ClipData.newPlainText(owner.context.getResources().getString(R.string.app_name), UserChatHolder.getContentText(owner).getText()));
                    ToastUtils.showLongToast(owner.context, owner.context.getResources().getString(R.string.live_has_copy_chat_content));
                }
            }
        }
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
