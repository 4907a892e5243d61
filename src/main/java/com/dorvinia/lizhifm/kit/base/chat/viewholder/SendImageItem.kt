/*
 * Shows an outgoing image message in a chat row, mirroring the receive-side item. It uses the same
 * box sizing, the same local-file, thumbnail, remote source order and the same token-guarded load
 * of the thumbnail followed by the full image. The shared row setup is passed true, and only the
 * image registers a click.
 */
package com.dorvinia.lizhifm.kit.base.chat.viewholder

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import base.utils.display.DensityUtils
import app.image.loader.ImageLoaderDelegate
import app.image.loader.listener.ImageLoadListener
import com.zentezo.im5.sdk.message.model.IM5ImageMessage
import com.makeramen.roundedimageview.RoundedImageView
import com.dorvinia.lizhifm.kit.base.R
import com.dorvinia.lizhifm.kit.base.base.BaseChatItemModel
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage
import com.dorvinia.lizhifm.kit.base.utils.ItemViewCommonUtils
import com.dorvinia.lizhifm.library.ImageLoaderOptions
import java.io.File
import kotlin.math.roundToInt

open class SendImageItem(parent: ViewGroup?, viewType: Int) : BaseChatItemModel(parent, viewType) {

    /**
     * Raised by every setImage; loads compare their captured copy against it so results from an
     * older bind are thrown away.
     */
    private var loadToken = 0

    private fun addListener() {
        addOnClickListener(R.id.chat_image)
    }

    /**
     * Keeps the image within a 140dp square while preserving the aspect ratio. For example, with
     * maxRes 420px a 1000x500 image becomes 420x210; a 200x100 image stays 200x100.
     */
    private fun calcSize(imMessage: IM5ImageMessage) {
        val listWidth = imMessage.getImageWidth()
        val listHeight = imMessage.getImageHeight()
        val maxRes = DensityUtils.dp2px(140f)

        val imageView: ImageView = getView<RoundedImageView>(R.id.chat_image)

        if (imMessage.getImageWidth() <= maxRes && imMessage.getImageHeight() <= maxRes) {
            imageView.layoutParams.width = listWidth
            imageView.layoutParams.height = listHeight
            return
        }

        val params = imageView.layoutParams
        // Portrait and square images scale by height; landscape images scale by width.
        if (listWidth > listHeight) {
            params.width = maxRes
            params.height = (listHeight * (maxRes * 1.0f / listWidth)).roundToInt()
        } else {
            params.width = (listWidth * (maxRes * 1.0f / listHeight)).roundToInt()
            params.height = maxRes
        }
        imageView.layoutParams = params
    }

    private fun loadBitmap(
        url: String?,
        callback: (() -> Unit)?
    ) {
        val token = loadToken
        ImageLoaderDelegate.getInstance().loadImage(
            url,
            ImageLoaderOptions.Builder().centerCrop().centerInside().build(),
            object : ImageLoadListener {
                override fun onLoadSuccess(url: String?, view: View?, resource: Bitmap?) {
                    // Stale results are dropped before the bitmap is set and before the callback,
                    // so a superseded thumbnail never starts a full-size load.
                    if (token != loadToken) return
                    setImageBitmap(R.id.chat_image, resource)
                    callback?.invoke()
                }

                override fun onLoadFailed(url: String?, view: View?, e: Exception?) {
                }
            })
    }

    private fun setImage(imMessage: IM5ImageMessage) {
        // Incremented before the view is cleared and resized, so every earlier load becomes stale.
        loadToken++
        (getView<ImageView>(R.id.chat_image)).setImageDrawable(null)
        calcSize(imMessage)
        // A local path is used only if the file still exists on disk; otherwise the thumbnail is
        // preferred, then the remote URL.
        val url = if (!imMessage.localPath.isNullOrEmpty() && File(imMessage.localPath).exists()) {
            imMessage.localPath
        } else if (!imMessage.thumbUrl.isNullOrEmpty()) {
            imMessage.thumbUrl
        } else {
            imMessage.remoteUrl
        }

        // once the thumbnail is shown, load the full-size image
        loadBitmap(url) {
            // The remote image is fetched only after a thumbnail has been shown, not after a local
            // file or the remote image itself.
            if (url == imMessage.thumbUrl) {
                loadBitmap(imMessage.remoteUrl, null)
            }
        }
    }

    override fun setItemLayoutRes(): Int = R.layout.itemview_send_image

    override fun setData(chatMessage: ChatMessage) {
        // Non-image content returns early without updating the row.
        val imMessage = chatMessage.getContent() as? IM5ImageMessage ?: return
        ItemViewCommonUtils.INSTANCE.handleCommonView(this, chatMessage, true)
        setImage(imMessage)
        addListener()
    }

}
