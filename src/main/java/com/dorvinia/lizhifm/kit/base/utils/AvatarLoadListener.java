/*
 * Image-load callback that puts a loaded avatar bitmap into the iv_avatar view of the chat item it
 * was built for. A failed load changes nothing. It also holds the message and send flag passed in
 * when it is created.
 */
package com.dorvinia.lizhifm.kit.base.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel;
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;

import app.image.loader.listener.ImageLoadListener;

import org.jetbrains.annotations.Nullable;

public final class AvatarLoadListener implements ImageLoadListener {
    public final BaseChatItemModel itemModel;
    public final ChatMessage chatMessage;
    public final boolean isSend;

    public AvatarLoadListener(BaseChatItemModel itemModel, ChatMessage chatMessage, boolean isSend) {
        this.itemModel = itemModel;
        this.chatMessage = chatMessage;
        this.isSend = isSend;
    }

    @Override
    public void onLoadSuccess(@Nullable String s, @Nullable View view, @Nullable Bitmap bitmap) {
        // iv_avatar is looked up when the load succeeds, so the bitmap goes into whatever view the
        // item model holds at that moment. The cast requires that view to be a RoundedImageView.
        RoundedImageView avatarView = (RoundedImageView) itemModel.getView(R.id.iv_avatar);
        avatarView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(@Nullable String s, @Nullable View view, @Nullable Exception e) {
    }
}
