/*
 * A settings row of fixed height that inflates its own layout into this RelativeLayout, holds the
 * title, right-hand text and arrow views, and fills the title, right text and bold title from XML
 * attributes once, at construction; later changes go through the setters and the public view
 * fields.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import app.ui.view.ViewUtils;

import com.alletec.redmarch.common.R;

public class SettingBarView extends RelativeLayout {

    public TextView titleTextView;
    public TextView rightTextView;
    public IconFontTextView rightArrowView;

    public SettingBarView(Context context) {
        super(context);
        initView(null, 0);
    }

    public SettingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public SettingBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * All three constructors come here, and code-built instances pass null attrs so no XML values
     * apply; inflation must come first so the findViewById lookups below find the inflated
     * children.
     */
    public void initView(AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.view_setting_bar, this);
        // Layout params are usually not yet assigned during construction, so the 60dp height and
        // white background apply only when params already exist.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (null != params) {
            params.height = ViewUtils.dpToPx(60.0F);
            setLayoutParams(params);
            setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
        titleTextView = (TextView) findViewById(R.id.tv_title);
        rightTextView = (TextView) findViewById(R.id.tv_right_text);
        rightArrowView = (IconFontTextView) findViewById(R.id.tv_right_arrow);

        if (attrs != null) {
            // defStyleAttr is passed through so a theme attribute can supply defaults; the array
            // is recycled once all values are read.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SettingBarView, defStyleAttr, 0);
            String title = typedArray.getString(R.styleable.SettingBarView_settingTitle);
            titleTextView.setText(title);

            String rightText = typedArray.getString(R.styleable.SettingBarView_rightText);
            rightTextView.setText(rightText);

            // With titleBold absent or false the title keeps the typeface from the inflated
            // layout.
            boolean titleBold = typedArray.getBoolean(R.styleable.SettingBarView_titleBold, false);
            if (titleBold) {
                titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            typedArray.recycle();

        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden arrow frees its space for the right text.
     */
    public void hideRightArrow(boolean hide) {
        if (hide) {
            rightArrowView.setVisibility(View.GONE);
        } else {
            rightArrowView.setVisibility(View.VISIBLE);
        }
    }

    public String getRightText() {
        return rightTextView.getText().toString();
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextColor(@ColorInt int color) {
        rightTextView.setTextColor(color);
    }
}
