/*
 * Share content for video, adding a Bitmap thumbnail and two addresses, videoUrl and videoDataUrl,
 * which are kept apart from the inherited url.
 */
package app.share.base.content;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public final class ShareVideoContent extends ShareContent {

    @Nullable
    public Bitmap thumbnail;

    @Nullable
    public String videoUrl;

    @Nullable
    public String videoDataUrl;

    /**
     * Returns null until setThumbnail is given a Bitmap.
     */
    @Nullable
    public final Bitmap getThumbnail() {
        return thumbnail;
    }

    @Nullable
    public final String getVideoUrl() {
        return videoUrl;
    }

    @Nullable
    public final String getVideoDataUrl() {
        return videoDataUrl;
    }

    public final void setThumbnail(@Nullable Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setVideoUrl(@Nullable String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public final void setVideoDataUrl(@Nullable String videoDataUrl) {
        this.videoDataUrl = videoDataUrl;
    }
}
