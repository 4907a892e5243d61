/*
 * Share content that also carries a decoded Bitmap image, which is null until setImage is called.
 */
package app.share.base.content;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public final class ImageShareContent extends ShareContent {

    @Nullable
    public Bitmap image;

    @Nullable
    public final Bitmap getImage() {
        return image;
    }

    public final void setImage(@Nullable Bitmap image) {
        this.image = image;
    }
}
