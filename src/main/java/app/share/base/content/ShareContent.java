/*
 * Base data holder for shared items: a title, a description, a link, an image address and a
 * content type code. Each one can be read through its public field or through its getter and
 * setter. Subclasses add type-specific data, and all of them implement the empty Shareable marker
 * through this class.
 */
package app.share.base.content;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

public class ShareContent implements Shareable {

    /**
     * 图片
     */
    public static final int TYPE_IMAGE = 1;

    /**
     * 网页链接
     */
    public static final int TYPE_WEBPAGE = 2;

    /**
     * 音乐类型
     */
    public static final int TYPE_MUSIC = 3;

    /**
     * 分享内容介绍
     */
    public @Nullable String title;

    /**
     * 分享内容描述
     */
    public @Nullable String content;

    /**
     * 链接地址
     */
    public @Nullable String url;


    /**
     * 图片地址
     */
    public @Nullable String imageUrl;

    /**
     * 分享类型
     */
    public int contentType = -1;

    /**
     * Kotlin-style companion object; the constructor that takes a DefaultConstructorMarker only
     * delegates to the no-argument one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Nullable
    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns -1 until setContentType is called; the TYPE_ constants run from 1 to 3, so -1 never
     * collides with them.
     */
    public final int getContentType() {
        return contentType;
    }

    public final void setImageUrl(@Nullable String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void setContentType(int contentType) {
        this.contentType = contentType;
    }

    @Nullable
    public final String getUrl() {
        return url;
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }

    @Nullable
    public final String getContent() {
        return content;
    }

    public final void setContent(@Nullable String content) {
        this.content = content;
    }

    @Nullable
    public final String getTitle() {
        return title;
    }

    public final void setTitle(@Nullable String title) {
        this.title = title;
    }
}
