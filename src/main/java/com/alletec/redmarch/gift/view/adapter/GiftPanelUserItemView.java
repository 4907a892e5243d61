/*
 * Shows one user row in the gift panel with a portrait, a number badge and selected styling.
 * setData binds a GiftRecord. A click asks the listener set by setOnItemClickListener whether the
 * change is accepted: on true the styling is redrawn from userData.selected, and on false a long
 * toast is shown instead.
 */
package com.alletec.redmarch.gift.view.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.gift.R;

import app.util.ToastThrottler;
import app.gift.model.GiftRecord;
import app.gift.panel.GiftUserAdapter;
import app.image.loader.ImageLoaderDelegate;
import app.sdk.ClickTracker;
import app.ui.image.DefaultImageOptions;
import common.util.StringUtils;

public class GiftPanelUserItemView extends RelativeLayout {

    public View rootView;
    public IconFontTextView indexText;
    public RoundedImageView portraitView;
    public RelativeLayout contentLayout;

    public GiftUserAdapter.OnUserItemClickListener selectListener;
    public GiftRecord userData;

    public GiftPanelUserItemView(Context context) {
        this(context, null);
    }

    public GiftPanelUserItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPanelUserItemView(Context context, AttributeSet attrs, int defAttrStyle) {
        super(context, attrs, defAttrStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // inflate attaches the layout to this view and returns this view, so rootView is the row
        // itself and a click anywhere on the row reaches the listener below.
        rootView = inflate(context, R.layout.gift_view_panel_user_item, this);
        portraitView = (RoundedImageView) rootView.findViewById(R.id.user_portrait);
        indexText = (IconFontTextView) rootView.findViewById(R.id.user_index);
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.user_layout);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                /**
                 * 插入代码打点
                 */
                ClickTracker.onClickStart(v,this);
                // Nothing changes when no listener is set, but the tracking calls around this
                // block run either way.
                if (selectListener != null) {
                    if (selectListener.onItemClick(userData)) {
                        updateBackground();
                    } else {
                        // The toast goes through ToastThrottler, and the styling stays as it was.
                        ToastThrottler.getInstance().showLongToastResId(context, R.string.gift_panel_no_less_than_one);
                    }
                }
                /**
                 * 插入代码打点
                 */
                ClickTracker.onClickEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * A null record and an unselected record look the same: unselected badge and no row
     * background.
     */
    private void updateBackground() {
        if (userData == null) {
            indexText.setBackgroundResource(R.drawable.gift_shape_user_item_num_unselect);
            contentLayout.setBackground(null);
        } else {
            if (userData.selected) {
                indexText.setBackgroundResource(R.drawable.gift_shape_user_item_num_selected);
                contentLayout.setBackgroundResource(R.drawable.gift_shape_user_item_selected);
            } else {
                indexText.setBackgroundResource(R.drawable.gift_shape_user_item_num_unselect);
                contentLayout.setBackground(null);
            }
        }
    }

    /**
     * data must be non-null. The portrait URL is built from data.name, and a count of 0 shows the
     * ic_host string in place of a number.
     */
    public void setData(GiftRecord data) {
        userData = data;
        ImageLoaderDelegate.getInstance().loadWithOptions(StringUtils.toImageUrl(data.name), portraitView, DefaultImageOptions.thumbOptions);
        if (data.count == 0) {
            indexText.setText(R.string.ic_host);
        } else {
            indexText.setText(String.valueOf(data.count));
        }
        updateBackground();
    }

    public void setOnItemClickListener(GiftUserAdapter.OnUserItemClickListener listener) {
        this.selectListener = listener;
    }
}
