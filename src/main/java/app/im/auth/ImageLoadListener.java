/*
 * Receives the result of the avatar load started in ImageMessageHelper.bindChatItem and puts the
 * bitmap into the chat item's avatar view. The message and the status flag are kept as fields, but
 * only the item model is read.
 */
package app.im.auth;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dorvinia.lizhifm.kit.base.R;
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel;
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage;

import org.jetbrains.annotations.Nullable;

/**
 * 头像图片加载侦听
 */
public final class ImageLoadListener implements app.image.loader.listener.ImageLoadListener {
    public final BaseChatItemModel itemModel;
    public final ChatMessage chatMessage;
    public final boolean showStatus;

    public ImageLoadListener(BaseChatItemModel itemModel, ChatMessage chatMessage, boolean showStatus) {
        this.itemModel = itemModel;
        this.chatMessage = chatMessage;
        this.showStatus = showStatus;
    }

    /**
     * The avatar view is looked up on the item model when the callback runs, not taken from the
     * view argument; a null bitmap clears it.
     */
    @Override
    public void onLoadSuccess(@Nullable String uri, @Nullable View view, @Nullable Bitmap bitmap) {
        ((ImageView) itemModel.getView(R.id.iv_avatar)).setImageBitmap(bitmap);
    }

    /**
     * A failed load changes nothing here; bindChatItem already gave the loader error and fallback
     * drawables.
     */
    @Override
    public void onLoadFailed(@Nullable String uri, @Nullable View view, @Nullable Exception exception) {
    }
}
