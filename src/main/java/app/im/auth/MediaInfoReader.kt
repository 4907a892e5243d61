/*
 * Builds a BaseMedia for an existing file, holding its path and byte length. When asked, it also
 * reads the image's width, height and format from the file header without decoding pixels. A
 * missing file gives null.
 */
package app.im.auth

import android.graphics.BitmapFactory
import common.util.StringUtils
import app.sdk.util.BitmapDecoder
import app.sdk.util.Keep2
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia
import java.io.File

@Keep2
object MediaInfoReader {
    fun readMediaInfo(file: File, isNeedReadSize: Boolean): BaseMedia? {
        if (!file.exists()) {
            return null
        }
        val baseMedia = BaseMedia()
        baseMedia.originPath = file.absolutePath
        baseMedia.size = file.length()
        if (isNeedReadSize) {
            // Only the bounds and mime type are decoded, not the pixels
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapDecoder.decode(file.absolutePath, options)
            baseMedia.height = options.outHeight
            baseMedia.width = options.outWidth
            val mime = options.outMimeType
            if (StringUtils.isEmpty(mime)) {
                // An empty mime type falls back to "jpg".
                baseMedia.format = "jpg"
            } else {
                mime!!
                // Drops the "image/" prefix of the mime type
                var substring: String? = mime.substring(6, mime.length)
                // For example, "image/png" gives "png", while "image/jpeg" is shortened to "jpg".
                if (substring == "jpeg") {
                    substring = "jpg"
                }
                baseMedia.format = substring
            }
        }
        return baseMedia
    }
}
