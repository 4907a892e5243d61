/*
 * Binds the parts every chat item shares: the timestamp, the sender's avatar and, for sent
 * messages, the failure icon and the sending spinner. handleCommonView takes the time and status
 * from the message's IMessage and looks up the sender in ConversationUserInfoCache. It then hands
 * the avatar URL to the image loader, whose AvatarLoadListener later writes the bitmap into the
 * same item. Callers share the single INSTANCE.
 */
package com.dorvinia.lizhifm.kit.base.utils;

import android.view.View;
import android.widget.TextView;

import com.zentezo.im5.sdk.message.IMessage;
import com.zentezo.im5.sdk.message.MessageStatus;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel;
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;
import com.dorvinia.lizhifm.kit.base.bean.ConversationUserInfo;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import app.conversation.ui.ConversationUserInfoCache;
import app.im.util.FormatUtils;
import app.user.info.UserInfoHolder;
import app.image.loader.ImageLoaderDelegate;
import chat.ui.IconTypeface;
import base.utils.display.DensityUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 聊天ItemView的通用处理类
 */
public final class ItemViewCommonUtils {
    public static final ItemViewCommonUtils INSTANCE = new ItemViewCommonUtils();

    /**
     * 处理时间/头像/发送状态等
     */
    public void handleCommonView(@NotNull BaseChatItemModel itemModel, @NotNull ChatMessage chatMessage, boolean isSend) {
        IMessage imMessage = chatMessage.getData();
        // tv_time is not null-checked, so every layout passed here must contain it. Its text is
        // set even when the view is then hidden.
        TextView tvTime = (TextView) itemModel.getView(R.id.tv_time);
        tvTime.setText(FormatUtils.instance.formatDate(imMessage.getCreateTime()));
        tvTime.setVisibility(chatMessage.getIsNeedShowTime() ? View.VISIBLE : View.GONE);

        ConversationUserInfoCache userInfoCache = ConversationUserInfoCache.getInstance();
        ConversationUserInfo userInfo = userInfoCache.getUserInfo(chatMessage.getFromId());
        // A missing cache entry or a null portrait falls back to the logged-in user's portrait
        // for sent messages only; received messages fall back to the default avatar.
        String avatar = userInfo != null ? userInfo.getPortrait() : null;
        if (avatar == null && isSend) {
            avatar = UserInfoHolder.INSTANCE.getUserInfo().getPortraitURL();
        }
        ImageLoaderOptions options = new ImageLoaderOptions.Builder()
                .overrideSize(DensityUtils.dp(40.0F), DensityUtils.dp(40.0F))
                .errorResId(R.drawable.im_default_avatar)
                .fallbackResId(R.drawable.im_default_avatar)
                .build();
        // Each bind creates a new listener. The avatar appears later, and only if the load
        // succeeds.
        ImageLoaderDelegate.getInstance().loadImage(avatar, options, new AvatarLoadListener(itemModel, chatMessage, isSend));
        // The status views are touched only for sent messages. Each is optional: a layout without
        // icon_status or pb_loading just skips that part.
        if (isSend) {
            IconFontTextView sendStatusView = (IconFontTextView) itemModel.getView(R.id.icon_status);
            if (sendStatusView != null) {
                sendStatusView.setTypeface(IconTypeface.getTypeface());
                sendStatusView.getLayoutParams().width = DensityUtils.dp(14.0F);
                sendStatusView.getLayoutParams().height = DensityUtils.dp(14.0F);
                // The icon shows only for FAILED and the spinner only for SENDING, so any other
                // status hides both.
                sendStatusView.setVisibility(imMessage.getStatus() == MessageStatus.FAILED ? View.VISIBLE : View.GONE);
                // Clicks on the status icon go through the item model's click handling, registered
                // again on every bind.
                itemModel.addOnClickListener(R.id.icon_status);
            }
            View loadingView = itemModel.getView(R.id.pb_loading);
            if (loadingView != null) {
                loadingView.setVisibility(imMessage.getStatus() == MessageStatus.SENDING ? View.VISIBLE : View.GONE);
            }
        }
    }

}
