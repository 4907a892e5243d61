/*
 * Share content for a mini program: a path, a Bitmap thumbnail and a webpage address. All three
 * are nullable and are held in addition to the inherited url.
 */
package app.share.base.content;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public final class ShareMiniProgramContent extends ShareContent {

    @Nullable
    public String miniProgramPath;

    @Nullable
    public Bitmap thumbnail;

    /**
     * Separate from the inherited url field; setting one leaves the other unchanged.
     */
    @Nullable
    public String webpageUrl;

    public ShareMiniProgramContent() {
    }

    @Nullable
    public final String getMiniProgramPath() {
        return this.miniProgramPath;
    }

    @Nullable
    public final Bitmap getThumbnail() {
        return this.thumbnail;
    }

    @Nullable
    public final String getWebpageUrl() {
        return this.webpageUrl;
    }

    public final void setMiniProgramPath(@Nullable String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public final void setThumbnail(@Nullable Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setWebpageUrl(@Nullable String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
