/*
 * Builds a header bar by inflating a shared layout into this RelativeLayout and exposing its left
 * icon, title and right icon views as public fields. Every constructor ends in initView, so the
 * three fields are set before any setter can run. The setters only forward click listeners,
 * visibility and a title string resource to those child views.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletec.redmarch.common.R;

import androidx.annotation.StringRes;

/**
 * 业务使用的头部
 * 头部有返回按的钮
 * 屏幕的标题
 * 和关闭的按钮
 */
public class CommonHeaderView extends RelativeLayout {

    public IconFontTextView leftTv;
    public IconFontTextView rightTv;

    public TextView titleTv;

    public CommonHeaderView(Context context) {
        this(context, null);
    }

    public CommonHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout must hold the three ids below, with IconFontTextView on both sides, or the
        // casts fail while the view is being built.
        RelativeLayout.inflate(context, R.layout.common_view_header, this);

        leftTv = (IconFontTextView) findViewById(R.id.common_left_tv);
        titleTv = (TextView) findViewById(R.id.common_title_tv);
        rightTv = (IconFontTextView) findViewById(R.id.common_right_tv);
    }

    /**
     * Either listener may be null, which leaves that side with no click listener.
     */
    public void setClickListeners(View.OnClickListener leftClickListener, View.OnClickListener rightClickListener) {
        leftTv.setOnClickListener(leftClickListener);
        rightTv.setOnClickListener(rightClickListener);
    }

    /**
     * Takes a View visibility constant such as View.GONE; setCloseVisibility does the same for the
     * right view.
     */
    public void setBackVisibility(int visibility) {
        leftTv.setVisibility(visibility);
    }

    public void setCloseVisibility(int visibility) {
        rightTv.setVisibility(visibility);
    }

    public void setTitle(@StringRes int titleId) {
        titleTv.setText(titleId);
    }
}
