/*
 * A LinearLayout that inflates a two-part layout, an icon-font text view and a plain label, and
 * fills both from the LiveIconTextView styleable attributes when it is built. Every constructor
 * ends in init, and setIcon and setText later replace either part from string resources.
 */
package com.alletec.redmarch.live.bottombar.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.live.R;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public class IconTextView extends LinearLayout
{
    public IconFontTextView iconView;

    public TextView textView;

    public IconTextView(Context context)
    {
        this(context, null);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public IconTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The one-, two- and three-argument constructors all reach init through here with no
        // default style resource.
        init(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        inflate(getContext(), R.layout.live_view_icon_text, this);
        iconView = findViewById(R.id.icon);
        textView = findViewById(R.id.text);

        // Attributes are resolved against the theme with the given default style attribute and
        // resource; an attribute set in none of them reads as null, which leaves that text empty.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LiveIconTextView, defStyleAttr, defStyleRes);
        iconView.setText(a.getString(R.styleable.LiveIconTextView_live_icon_font));
        textView.setText(a.getString(R.styleable.LiveIconTextView_live_text));
        // The TypedArray is recycled once both values are read so its storage can be reused.
        a.recycle();
    }

    /**
     * The icon is rendered as text, so it is chosen by a string resource rather than a drawable.
     */
    public void setIcon(@StringRes int textId)
    {
        iconView.setText(textId);
    }

    public void setText(@StringRes int textId)
    {
        textView.setText(textId);
    }

}
