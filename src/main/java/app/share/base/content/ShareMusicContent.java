/*
 * Share content for music, adding a Bitmap thumbnail and two addresses, musicUrl and musicDataUrl,
 * which are kept apart from the inherited url.
 */
package app.share.base.content;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

public final class ShareMusicContent extends ShareContent {

    /**
     * Null until setThumbnail assigns a Bitmap; the setter stores the reference it is given.
     */
    @Nullable
    public Bitmap thumbnail;

    @Nullable
    public String musicUrl;

    @Nullable
    public String musicDataUrl;

    @Nullable
    public final Bitmap getThumbnail() {
        return thumbnail;
    }

    @Nullable
    public final String getMusicUrl() {
        return musicUrl;
    }

    @Nullable
    public final String getMusicDataUrl() {
        return musicDataUrl;
    }

    public final void setThumbnail(@Nullable Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setMusicUrl(@Nullable String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public final void setMusicDataUrl(@Nullable String musicDataUrl) {
        this.musicDataUrl = musicDataUrl;
    }
}
