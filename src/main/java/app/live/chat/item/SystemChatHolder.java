/*
 * Binds a system message row: its text, a text color from the message effect, an optional link
 * opened on tap, and a background image downloaded from the effect. A long press, except on global
 * messages, opens a list dialog. ChatCopyListener handles the copy choice in that dialog and reads
 * this holder's text through getContentText. backgroundUrl ties each download to the latest bind,
 * so a slow download for an earlier message cannot replace the current background.
 */
package app.live.chat.item;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.R;

import app.image.loader.ImageLoaderDelegate;
import app.image.loader.listener.ImageLoadListener;
import common.util.StringUtils;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import app.util.ViewBinder;
import live.comment.model.CommentEffect;
import live.comment.model.LiveComment;

public class SystemChatHolder extends BaseChatViewHolder {
    public TextView contentText;
    public LinearLayout container;
    /**
     * Background from the layout, captured once in initView and restored at each bind before any
     * effect image.
     */
    private Drawable defaultBackground;
    private String backgroundUrl;

    public SystemChatHolder(Context context, ViewGroup container) {
        super(context, container);
        initView();
    }

    public static LinearLayout getContainer(SystemChatHolder holder) {
        return holder.container;
    }

    /**
     * Used by ChatCopyListener to read the text to copy.
     */
    public static TextView getContentText(SystemChatHolder holder) {
        return holder.contentText;
    }

    /**
     * The color is read as hex: 0xFFFF0000 gives "#ffff0000", which parses as opaque red. A value
     * whose hex has neither 6 nor 8 digits, such as 0x123, makes parseColor throw, and the default
     * is used. Zero and negative values skip parsing.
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
        contentText = (TextView) findView(R.id.system_content);
        container = (LinearLayout) findView(R.id.system_ll);
        defaultBackground = container.getBackground();
        contentText.setOnLongClickListener(v -> {
            // Global messages consume the long press and show no dialog.
            if (message != null && message.isGlobal()) {
                return true;
            }
            String[] options = context.getResources().getStringArray(R.array.live_chat_message_long_click_options);
            Dialog dialog = DialogHelper.showList(context, context.getResources().getString(R.string.base_more), options, new ChatCopyListener(this, options));
            // context must be a BaseActivity here, or the cast fails.
            new ActivityDialog((BaseActivity) context, dialog).show();
            return true;
        });
    }

    private void loadBackground(CommentEffect effect) {
        // Reset first, so an effect image from a previous bind does not stay on this row when the
        // new message has none.
        container.setBackground(defaultBackground);
        backgroundUrl = null;
        if (null == effect) {
            return;
        }
        String url = effect.commentBgImage;
        if (null != url && !url.isEmpty()) {
            // The background is set only on success. On failure or a missing effect, the container
            // keeps its default background.
            backgroundUrl = url;
            ImageLoaderDelegate.getInstance().download(url, new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String imageUri, View view, Bitmap loadedImage) {
                    // If a later bind has changed backgroundUrl in the meantime, this result is
                    // dropped.
                    if (url.equals(backgroundUrl)) {
                        container.setBackground(new BitmapDrawable(loadedImage));
                    }
                }

                @Override
                public void onLoadFailed(String imageUri, View view, Exception e) {

                }
            });
        }
    }

    @Override
    public void bindContent(LiveComment message) {
        if (message == null) {
            return;
        }
        contentText.setText(message.content);
        setContentColor(message.getEffectTextColor(), context.getResources().getColor(R.color.live_comment_name_color));
        if (StringUtils.isNullOrEmpty(message.pageAction)) {
            // Cleared so a link from a previous bind does not stay on a message without a
            // pageAction.
            contentText.setOnClickListener(null);
        } else {
            contentText.setOnClickListener(v -> {
                // 跳转
                ViewBinder.LinkRouter.open(context, message.pageAction);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        loadBackground(message.effect);
    }

    @Override
    public TextView getTextView() {
        return contentText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_item_comment_system;
    }

    @Override
    public ImageView getStatusView() {
        return null;
    }

    @Override
    public boolean isStatusVisible() {
        return false;
    }
}
