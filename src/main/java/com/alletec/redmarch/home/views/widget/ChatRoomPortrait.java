package com.alletec.redmarch.home.views.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alletec.redmarch.home.R;

import app.image.loader.ImageLoaderDelegate;

/**
 * A chat room sender's portrait. A user of unknown gender or without a portrait shows the default
 * picture; the own portrait is shown selected.
 */
public class ChatRoomPortrait extends ImageView {

    public ChatRoomPortrait(Context context) {
        this(context, null);
    }

    public ChatRoomPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String portrait, boolean unknownGender, boolean self) {
        setSelected(self);
        if (unknownGender || TextUtils.isEmpty(portrait)) {
            setImageResource(R.drawable.home_main_default_voice_bg);
        } else {
            ImageLoaderDelegate.getInstance().displayImage(portrait, this);
        }
    }
}
