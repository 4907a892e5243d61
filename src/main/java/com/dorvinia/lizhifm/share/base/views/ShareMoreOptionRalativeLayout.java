package com.dorvinia.lizhifm.share.base.views;

import android.content.Context;
import android.util.AttributeSet;

import com.alletec.redmarch.live.audioWidgets.views.MoreOptionRalativeLayout;

import share.ui.ShareOptionsPopup;

/** The options pager of the share panel: the more-options pager, told of picks by the panel's listener. */
public class ShareMoreOptionRalativeLayout extends MoreOptionRalativeLayout {
    public ShareMoreOptionRalativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMoreOptionItemClickListener(ShareOptionsPopup.ItemClickListener listener) {
        super.setOnMoreOptionItemClickListener(listener == null ? null : listener::onItemClick);
    }
}
