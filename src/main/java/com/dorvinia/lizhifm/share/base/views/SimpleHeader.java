/*
 * A horizontal header with a left icon button, a title and a right icon button, built from a
 * layout. XML attributes can set the title and whether the right button is shown. Callers attach
 * click handlers and change the title afterwards.
 */
package com.dorvinia.lizhifm.share.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinia.lizhifm.share.base.R;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class SimpleHeader extends LinearLayout {
    public ShareIconFontTextView leftButton;
    public TextView titleView;
    public ShareIconFontTextView rightButton;

    public SimpleHeader(Context context) {
        this(context, null);
    }

    public SimpleHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // Without attributes, the title and the right button's visibility stay as the layout
        // defines them.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleHeader);
        String text = typedArray.getString(R.styleable.SimpleHeader_header_title);
        // Defaults to false, so with attributes present the right button is GONE unless the
        // attribute is explicitly true.
        boolean showRightBtn = typedArray.getBoolean(R.styleable.SimpleHeader_header_show_rightBtn, false);
        rightButton.setVisibility(showRightBtn ? View.VISIBLE : View.GONE);
        // A missing or empty title attribute leaves the layout's text in place.
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
        typedArray.recycle();
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        // Inflating into this view must happen before the lookups below; the constructor relies on
        // these fields right after initViews returns.
        LayoutInflater.from(context).inflate(R.layout.simplt_header_layout, this);
        leftButton = findViewById(R.id.header_left_button_img);
        titleView = findViewById(R.id.header_title);
        rightButton = findViewById(R.id.header_right_button_img);
    }

    public void setHeaderTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    /**
     * Unlike the resource-id overload, a null or empty string is ignored and the current title is
     * kept.
     */
    public void setHeaderTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    public void setLeftButtonOnClickListener(OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
    }


    public void setRightButtonOnClickListener(OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
    }
}
