/*
 * Stand-in for the sticker SDK's (Valnezo, not served) GIF detail view: a header bar and the image,
 * loaded through Glide at the given size.
 */
package com.valnezo.sdk.widget.page;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

public class ImageDetailView extends LinearLayout {

    public static class Header {
        public final LinearLayout layout;

        Header(Context context) {
            layout = new LinearLayout(context);
        }
    }

    public static class GifView extends ImageView {
        GifView(Context context) {
            super(context);
        }

        public void load(String url, int width, int height, Object listener) {
            Glide.with(this).load(url).override(width, height).into(this);
        }
    }

    public final Header header;
    public final GifView gifView;

    public ImageDetailView(Context context, String promotionGuid, String promotionRootId) {
        super(context);
        setOrientation(VERTICAL);
        header = new Header(context);
        gifView = new GifView(context);
        addView(header.layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f));
        addView(gifView);
    }
}
