package com.dorvinia.lizhifm.authenticationsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An example photo of an ID with a line under it saying whether such a photo is right (green)
 * or wrong (red).
 */
public class TakeIdentityImage extends LinearLayout {
    public static final int COLOR_RIGHT = Color.parseColor("#4CAF50");
    public static final int COLOR_WRONG = Color.parseColor("#FE5353");

    private final ImageView image;
    private final TextView tip;

    public TakeIdentityImage(Context context) {
        this(context, null);
    }

    public TakeIdentityImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImage(int drawableId) {
        image.setImageResource(drawableId);
    }

    public void setTipText(String text, boolean right) {
        tip.setText(text);
        tip.setTextColor(right ? COLOR_RIGHT : COLOR_WRONG);
    }
}
