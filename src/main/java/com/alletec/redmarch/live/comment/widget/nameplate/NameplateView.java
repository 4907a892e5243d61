/*
 * Shows a user's VIP identity as a horizontal strip of badge images. setUserFVIPIdentity hides the
 * view when there is no identity or no image string; otherwise it splits the comma-separated image
 * field into one ImageView per URL. A click opens the identity's action link through the router,
 * but only when clicking is enabled and an action is set. setUrls appends images to the existing
 * children, while setUserFVIPIdentity clears them first unless the image string is unchanged.
 */
package com.alletec.redmarch.live.comment.widget.nameplate;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import app.ui.view.ViewUtils;
import app.util.ViewBinder;
import live.comment.model.VipIdentity;
import live.room.callback.LiveRoomSetter;
import app.image.loader.ImageLoaderDelegate;

public class NameplateView extends LinearLayout implements LiveRoomSetter {
    public String cobubInfo;                             // 埋点信息
    public VipIdentity identity;                         // VIP认证数据
    public boolean canClick = true;                      // 能否点击

    public NameplateView(Context context) {
        this(context, null);
    }

    public NameplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NameplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setPadding(ViewUtils.getScaledWidth(4), 0, ViewUtils.getScaledWidth(4), 0);

        bindClickListener(context);
    }

    private void bindClickListener(Context context) {
        setOnClickListener(v -> {
            // The click is reported to the analytics tracker even when routing is skipped because
            // canClick is false or the action is empty.
            if (canClick && identity != null && !TextUtils.isEmpty(identity.action)) {
                ViewBinder.LinkRouter.open(context, identity.action);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void addUrlImage(String url) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
        // Layout params exist only after addView, so they are changed here. Height fills the strip
        // and width wraps, letting each badge size itself from its image.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        ImageLoaderDelegate.getInstance().displayImage(url, imageView);
    }

    @Override
    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    @Override
    public void setCobubInfo(String info) {
        this.cobubInfo = info;
    }

    @Override
    public void setUrls(String[] image) {
        // Adds to the children already present without clearing them, so repeated calls stack
        // badges; a null array throws.
        for (String url : image) {
            addUrlImage(url);
        }
    }

    @Override
    public void setUserFVIPIdentity(VipIdentity identity) {
        if (identity == null || TextUtils.isEmpty(identity.image)) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // 相同不更新
        if (this.identity != null && identity.image.equals(this.identity.image)) {
            this.identity = identity;
            return;
        }
        this.identity = identity;
        this.removeAllViews();

        // Example: "a.png,b.png" yields two ImageViews in that order, each loaded through the
        // image loader.
        for (String url : identity.image.split(",")) {
            addUrlImage(url);
        }
    }

}
