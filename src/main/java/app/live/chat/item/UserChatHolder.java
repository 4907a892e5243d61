/*
 * Binds a user message row: its text and a color from the message effect, with a white default
 * read once in initView. A long press, except on global messages, opens a list dialog.
 * UserChatCopyListener handles the copy choice in that dialog and reads this holder's text through
 * getContentText. The send-status icon comes from the layout and is reported as visible.
 */
package app.live.chat.item;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.R;

import base.utils.display.DensityUtils;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import live.comment.model.LiveComment;

public class UserChatHolder extends BaseChatViewHolder {
    public TextView contentText;
    public int defaultColor;
    public LinearLayout container;
    public static final int spacing = DensityUtils.dpToPx(30.0F);

    public static final int unlimitedWidth = DensityUtils.dpToPx(Integer.MAX_VALUE);

    public UserChatHolder(Context context, ViewGroup container) {
        super(context, container);
        initView();
    }

    public static TextView getContentText(UserChatHolder holder) {
        return holder.contentText;
    }

    /**
     * Hex parsing works as in the system row: 0xFF00FF00 becomes "#ff00ff00", which is opaque
     * green. Hex with other than 6 or 8 digits throws inside parseColor and falls back to
     * defaultColor. Zero or negative values use defaultColor directly.
     */
    private void setContentColor(long color, int defaultColor) {
        if (color > 0) {
            try {
                String hexString = String.format("#%s", Long.toHexString(color));
                contentText.setTextColor(Color.parseColor(hexString));
            } catch (Exception e) {
                e.printStackTrace();
                contentText.setTextColor(defaultColor);
            }
        } else {
            contentText.setTextColor(defaultColor);
        }
    }

    private void initView() {
        contentText = (TextView) findView(R.id.user_chat_content);
        defaultColor = context.getResources().getColor(R.color.white);
        contentText.setOnLongClickListener(v -> {
            // Global messages consume the long press without a dialog.
            if (message != null && message.isGlobal()) {
                return true;
            }
            String[] options = context.getResources().getStringArray(R.array.live_chat_message_long_click_options);
            Dialog dialog = DialogHelper.showList(context, context.getResources().getString(R.string.base_more), options, new UserChatCopyListener(this, options));
            // Requires context to be a BaseActivity.
            new ActivityDialog((BaseActivity) context, dialog).show();
            return true;
        });
    }

    @Override
    public void bindContent(LiveComment message) {
        // Shadow and width limits are reset on every bind, so values set on this view earlier do
        // not carry over.
        contentText.setShadowLayer(0, 0, 0, 0);
        contentText.setMaxWidth(unlimitedWidth);
        contentText.setMinWidth(0);
        // message must not be null here.
        setContentColor(message.getEffectTextColor(), defaultColor);
        this.contentText.setText(message.content);
    }

    @Override
    public TextView getTextView() {
        return contentText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_item_comment_user;
    }

    @Override
    public ImageView getStatusView() {
        return (ImageView) findView(R.id.send_status_img);
    }

    @Override
    public boolean isStatusVisible() {
        return true;
    }
}
