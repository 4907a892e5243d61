/*
 * Shows a received image message in a chat row. setData first checks that the content is an
 * IM5ImageMessage and applies the shared row setup with false. Then setImage sizes the view, picks
 * a source and loads it, and addListener registers clicks on the image and the avatar. A counter
 * that each setImage raises lets loads from an earlier bind be dropped.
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

open class ReceiveImageItem(parent: ViewGroup?, viewType: Int) : BaseChatItemModel(parent, viewType) {

    /**
     * Generation counter for image loads: each setImage raises it and each load captures it, so a
     * result that arrives after the row is rebound is discarded.
     */
    private var imageLoadToken = 0

    private fun addListener() {
        addOnClickListener(R.id.chat_image)
        addOnClickListener(R.id.iv_avatar)
    }

    /**
     * Fits the view to the message's pixel size inside a 140dp square. Images already within the
     * box keep their size; larger ones are scaled so the longer side equals the limit. With maxRes
     * 420px, 800x400 becomes 420x210 and 300x900 becomes 140x420.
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
        // Square images over the limit take the else branch, so both sides become maxRes.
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
        val token = imageLoadToken
        ImageLoaderDelegate.getInstance().loadImage(
            url,
            ImageLoaderOptions.Builder().centerCrop().centerInside().build(),
            object : ImageLoadListener {
                override fun onLoadSuccess(url: String?, view: View?, resource: Bitmap?) {
                    // A mismatch means setImage ran again after this load started, so neither the
                    // bitmap nor the follow-up callback is applied.
                    if (token != imageLoadToken) return
                    setImageBitmap(R.id.chat_image, resource)
                    callback?.invoke()
                }

                override fun onLoadFailed(url: String?, view: View?, e: Exception?) {
                }
            })
    }

    private fun setImage(imMessage: IM5ImageMessage) {
        // Raised before anything else so pending loads from the previous bind are ignored;
        // clearing the drawable stops the previous message's bitmap from showing while the new one
        // loads.
        imageLoadToken++
        (getView<ImageView>(R.id.chat_image)).setImageDrawable(null)
        calcSize(imMessage)
        // Source priority is an existing local file, then the thumbnail URL, then the remote URL.
        val url = if (!imMessage.localPath.isNullOrEmpty() && File(imMessage.localPath).exists()) {
            imMessage.localPath
        } else if (!imMessage.thumbUrl.isNullOrEmpty()) {
            imMessage.thumbUrl
        } else {
            imMessage.remoteUrl
        }

        // once the thumbnail is shown, load the full-size image
        loadBitmap(url) {
            // Only a thumbnail that has just been shown triggers the remote load, and that load
            // captures the current token, so it is still dropped after a rebind.
            if (url == imMessage.thumbUrl) {
                loadBitmap(imMessage.remoteUrl, null)
            }
        }
    }

    override fun setItemLayoutRes(): Int = R.layout.itemview_receive_image

    override fun setData(chatMessage: ChatMessage) {
        // Content that is not an image returns early and leaves the row untouched.
        val imMessage = chatMessage.getContent() as? IM5ImageMessage ?: return
        ItemViewCommonUtils.INSTANCE.handleCommonView(this, chatMessage, false)
        setImage(imMessage)
        addListener()
    }
}
