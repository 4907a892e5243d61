/*
 * Builds a horizontal row of small badge images for a user. setBadges reuses the existing
 * ImageView children, takes extra ones from ImageViewRecycler, and removes surplus children back
 * into the recycler from the end. Each badge is 12dp high, with its width set from the badge
 * aspect, and loadBadge loads it circle-cropped. The row hides itself when it ends up with no
 * children.
 */
package com.alletec.redmarch.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alletec.redmarch.common.models.bean.BadgeImage;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;

import app.ui.view.ViewUtils;
import h.d0.a.l.g.image.ImageViewRecycler;
import app.image.loader.ImageLoaderDelegate;
import util.log.Logger2;
import common.util.StringUtils;

import java.util.List;

public class EnterRoomNoticeImageLayout extends LinearLayout {
    /**
     * Badge height in px, fixed when the class loads. BADGE_LARGE_SIZE is not used by the code
     * shown.
     */
    public static final int BADGE_SIZE = ViewUtils.dpToPx(12f);
    public static final int BADGE_LARGE_SIZE = ViewUtils.dpToPx(16f);


    public EnterRoomNoticeImageLayout(Context context) {
        this(context, null);
    }

    public EnterRoomNoticeImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterRoomNoticeImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(HORIZONTAL);
    }

    /**
     * An empty url hides the view instead of loading. The size override applies only when both
     * dimensions are positive. Any loading exception is logged rather than thrown.
     */
    private void loadBadge(ImageView iv, String url, int width, int height) {
        try {
            if (StringUtils.isNullOrEmpty(url)) {
                iv.setVisibility(View.GONE);
            } else {
                if (width > 0 && height > 0) {
                    ImageLoaderOptions build = new ImageLoaderOptions.Builder()
                            .centerCrop()
                            .skipMemoryCache()
                            .centerCrop()
                            .overrideSize(width, height)
                            .fallbackResId(R.color.transparent)
                            .circleCrop()
                            .build();
                    ImageLoaderDelegate.getInstance().loadWithOptions(url, iv, build);
                } else {
                    ImageLoaderOptions build = new ImageLoaderOptions.Builder()
                            .centerCrop()
                            .skipMemoryCache()
                            .centerCrop()
                            .fallbackResId(R.color.transparent)
                            .circleCrop()
                            .build();
                    ImageLoaderDelegate.getInstance().loadWithOptions(url, iv, build);
                }
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public void setBadges(List<BadgeImage> badgeList) {
        int listGroupSize = 0;
        // A null or empty list leaves listGroupSize at 0, so the loop below removes every child.
        if (badgeList != null && !badgeList.isEmpty()) {
            listGroupSize = badgeList.size();
        }
        int childGroupSize = this.getChildCount();
        int i;
        int imageWidth;
        for (i = 0; i < listGroupSize; ++i) {
            ImageView v;
            if (i < childGroupSize) {
                v = (ImageView) this.getChildAt(i);
                // Reused children are made visible again because an earlier loadBadge may have
                // hidden them for an empty url.
                v.setVisibility(View.VISIBLE);
            } else {
                v = ImageViewRecycler.obtain(this.getContext());
                this.addView(v);
            }
            String url = badgeList.get(i).badgeUrl;
            float badgeAspect = badgeList.get(i).badgeAspect;
            float size = BADGE_SIZE;
            // The negated test also catches zero, negative and NaN aspects and replaces them with
            // 1, which avoids a division by zero below.
            if (!(badgeAspect > 0)) {
                badgeAspect = 1;
            }
            // Width is height divided by aspect. With a 12dp height, an aspect of 0.5 gives 24dp
            // and an aspect of 2 gives 6dp.
            imageWidth = (int) (size / badgeAspect);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageWidth, BADGE_SIZE);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.rightMargin = ViewUtils.dpToPx(8f);
            v.setLayoutParams(params);
            loadBadge(v, url, imageWidth, BADGE_SIZE);
        }
        // 从末尾开始移除多余的子 View，避免下标错位
        for (i = childGroupSize - 1; i >= listGroupSize; --i) {
            ImageView v = (ImageView) this.getChildAt(i);
            if (v != null) {
                this.removeViewAt(i);
                ImageViewRecycler.recycle(v);
            }

        }
        // Counts children after the removals, so an empty list ends with the row gone.
        if (this.getChildCount() > 0) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }

    }
}
