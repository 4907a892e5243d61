/*
 * Shows a user's badges, and optionally the user's name, in a horizontal row. bindUserLevel clears
 * the row, then fills a wrapping flow layout: the name first, then badges built from a merged
 * list. The merged list puts admin badges from FChannelAdminSession first when FChannelSession is
 * enabled, followed by the user's own badges without duplicates. addBadgeViews turns each badge
 * into a NameplateView for comma-separated urls, or into an ImageView sized from its aspect ratio
 * and filled by loadBadgeImage. setBadges takes a different path for level icons: it places image
 * views directly in this layout, reuses the children it already has and recycles the ones left
 * over.
 */
package com.alletec.redmarch.live.comment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alletec.redmarch.common.models.bean.BadgeImage;
import com.alletec.redmarch.common.ui.widget.LzFlowLayout;
import com.alletec.redmarch.live.R;
import com.alletec.redmarch.live.comment.widget.nameplate.NameplateView;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.ui.view.ViewUtils;
import live.comment.model.UserLevel;
import h.d0.a.l.g.image.ImageViewRecycler;
import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelSession;
import common.util.StringUtils;
import util.log.Logger2;
import app.image.loader.ImageLoaderDelegate;
import app.model.LiveUser;

import java.util.ArrayList;
import java.util.List;

public class LiveUserLevelLayout extends LinearLayout {

    /**
     * Used only to look up a user's local admin type, which chooses the admin badges in
     * bindUserLevel.
     */
    public FChannelAdminSession badgeManager = FChannelAdminSession.getInstance();
    /**
     * Height of the badges inside the flow layout; badge widths come from this height and each
     * badge's aspect.
     */
    public static final int badgeHeight = ViewUtils.dpToPx(14);
    /**
     * Height of the level icons that setBadges places directly in this layout.
     */
    public static final int levelHeight = ViewUtils.dpToPx(16);

    public static final int itemSpacing = ViewUtils.dpToPx(2);
    public static final int lineSpacing = ViewUtils.dpToPx(4);

    public LzFlowLayout flowLayout;

    public LiveUserLevelLayout(Context context) {
        this(context, null);
    }

    public LiveUserLevelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveUserLevelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The flow layout gets the same attributes as this view, but it is added as a child only
        // in bindUserLevel, after its contents are built.
        flowLayout = new LzFlowLayout(context, attrs);
        LinearLayout.LayoutParams flowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flowLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        flowLayout.setLayoutParams(flowLayoutParams);
        flowLayout.setItemSpacing(itemSpacing);
        flowLayout.setLineSpacing(lineSpacing);

        setOrientation(LinearLayout.HORIZONTAL);
    }

    private void addBadgeViews(List<BadgeImage> badgeImagesTmp) {
        for (int i = 0; i < badgeImagesTmp.size(); i++) {
            String imgStr = badgeImagesTmp.get(i).badgeUrl;
            // A url with commas holds several images, and these are shown together by one
            // NameplateView.
            String[] imgArray = imgStr.split(",");

            if (imgArray.length > 1) {
                NameplateView nameplateView = new NameplateView(getContext());
                flowLayout.addView(nameplateView);
                LinearLayout.LayoutParams nameplateParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, badgeHeight);
                nameplateParams.gravity = Gravity.CENTER_VERTICAL;
                nameplateView.setLayoutParams(nameplateParams);
                nameplateView.setUrls(imgArray);
            } else {
                ImageView imageView = new ImageView(getContext());
                // The view is added before its layout params are set, and the params then set
                // replace whatever the flow layout gave it on add.
                flowLayout.addView(imageView);
                // Clears any bitmap and background so that only the loaded badge image is shown.
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(0);
                float scale = 1;
                if (badgeImagesTmp.get(i).badgeAspect > 0) {
                    scale = badgeImagesTmp.get(i).badgeAspect;
                }
                // The width is 14 dp divided by the aspect, so the aspect works as height over
                // width. Example: aspect 0.5 gives a 28 dp wide by 14 dp high badge. An aspect
                // that is missing or not positive gives a square.
                int badgeWidth = ViewUtils.dpToPx(14 / scale);
                LinearLayout.LayoutParams nameplateParams = new LinearLayout.LayoutParams(badgeWidth, badgeHeight);
                nameplateParams.gravity = Gravity.CENTER_VERTICAL;
                imageView.setLayoutParams(nameplateParams);

                loadBadgeImage(imageView, imgStr, badgeWidth, badgeHeight);
            }
        }
    }

    private void loadBadgeImage(ImageView view, String url, int width, int height) {
        // Any exception while building options or starting the load is only logged, so a bad badge
        // never stops the rest of the row from binding.
        try {
            if (!StringUtils.isEmpty(url)) {
                ImageLoaderOptions options;
                // The loader is told a fixed target size only when both sides are positive;
                // otherwise the image keeps the size it would get from the loader by default.
                if(width>0
                    && height>0){
                     options = new ImageLoaderOptions.Builder().centerCrop()
                            .skipMemoryCache().centerCrop().overrideSize(width,height)
                            .fallbackResId(R.color.transparent)
                             .circleCrop()
                            .build();
                }else{
                     options = new ImageLoaderOptions.Builder().centerCrop()
                             .skipMemoryCache().centerCrop()
                             .fallbackResId(R.color.transparent)
                             .circleCrop()
                             .build();
                }


                ImageLoaderDelegate.getInstance().loadWithOptions(url, view,options );
            } else {
                // An empty url hides the view instead of loading, so it takes no space in the row.
                view.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    private void addNameView(LiveUser liveUser){
        // The name label sits in the flow layout ahead of the badges, at 11 sp and at the same 14
        // dp height as the badges, so it wraps with them.
        TextView nameTV = new TextView(getContext());
        nameTV.setTextColor(ContextCompat.getColor(getContext(),R.color.live_comment_name_color));
        nameTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        nameTV.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(14));
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        nameTV.setLayoutParams(imageParams);
        flowLayout.addView(nameTV);
        // With no name the label is still added, but it stays empty.
        if(liveUser!=null&&liveUser.name!=null){
            nameTV.setText(liveUser.name  );
        }


    }


    public void setBadges(List<UserLevel> levels) {

        int badgeCount = 0;
        int badgeTotals = 0;

        // A null or empty list gives zero items, and the cleanup loop then removes every existing
        // child.
        if (levels != null &&
                levels.size() > 0) {
            badgeTotals += levels.size();
        }

        int childCount = getChildCount();
        int index = 0;
        for (int i = 0; i < badgeTotals; i++) {
            ImageView imageView;
            // Children that already exist are reused in order and shown again, and new image views
            // are obtained from ImageViewRecycler only after those run out.
            if (index < childCount) {
                imageView = (ImageView) getChildAt(index);
                imageView.setVisibility(VISIBLE);
                index++;
            } else {
                imageView = ImageViewRecycler.obtain(getContext());
                addView(imageView);
            }
            String imgStr = levels.get(i).cover;
            float scale = 1;
            if (levels.get(i).aspect > 0) {
                scale = levels.get(i).aspect;
            }
            // Example: aspect 2 gives a 16 / 2 = 8 dp wide by 16 dp high icon, and each icon has a
            // 4 dp right margin.
            int badgeWidth = ViewUtils.dpToPx(16 / scale);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(badgeWidth, levelHeight);
            imageParams.gravity = Gravity.CENTER_VERTICAL;
            imageParams.rightMargin = ViewUtils.dpToPx(4);
            imageView.setLayoutParams(imageParams);
            loadBadgeImage(imageView, imgStr, badgeWidth, levelHeight);
        }
        // Views left over from a previous, longer list are removed and recycled.
        for (int i = index; i < childCount; i++) {
            // Index does not change inside this loop, because each removal shifts the next child
            // into that slot. Example: with 5 children and 3 levels, the loop removes at position
            // 3 twice.
            ImageView v = (ImageView) getChildAt(index);
            removeViewAt(index);
            ImageViewRecycler.recycle(v);
        }
        // The row hides itself when it has no children and shows itself again once it has at least
        // one.
        if (getChildCount() > 0) {
            setVisibility(VISIBLE);
        } else {
            setGravity(View.GONE);
            setVisibility(GONE);
        }
    }

    public void setUserLevel(LiveUser liveUser) {
        // Binds the badges only, without the name label.
        bindUserLevel(liveUser,false);
    }

    public void bindUserLevel(LiveUser liveUser,boolean showName) {
        // Both this layout and the flow layout are emptied first, so each bind rebuilds the whole
        // row; a null user leaves the row empty.
        removeAllViews();
        flowLayout.removeAllViews();

        if (liveUser == null) {
            return;
        }

        if(showName){
            addNameView(liveUser);
        }


        List<BadgeImage> badgeImages = new ArrayList<>();

        // Both branches add the user's badges with contains, so duplicates are judged by
        // BadgeImage equality and only the first copy is kept.
        if (FChannelSession.getInstance().isEnabled()) {
            // Admin badges come first, then the user's own badges without duplicates.
            for (LZModelsPtlbuf.badgeImage badgeImage : FChannelAdminSession.getInstance().getBadges(badgeManager.getLocalAdminType(liveUser.userId))) {
                badgeImages.add(new BadgeImage(badgeImage));
            }
            for (int i = 0; liveUser.badges != null && i < liveUser.badges.size(); i++) {
                BadgeImage item = liveUser.badges.get(i);
                if (!badgeImages.contains(item)) {
                    badgeImages.add(item);
                }
            }
            addBadgeViews(badgeImages);
        } else {
            for (int i = 0; liveUser.badges != null && i < liveUser.badges.size(); i++) {
                BadgeImage item = liveUser.badges.get(i);
                if (!badgeImages.contains(item)) {
                    badgeImages.add(item);
                }
            }
            addBadgeViews(badgeImages);
        }

        // The flow layout is added back after every bind, even when it holds no views.
        addView(flowLayout);

        if (getChildCount() > 0) {
            setVisibility(VISIBLE);
        } else {
            setGravity(View.GONE);
            setVisibility(GONE);
        }
    }
}
