package com.dorvinia.lizhifm.svga;

import android.content.Context;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;

/** The app's SVGA player view, used in layouts of the live room (seat waves, effects, loading). */
public class LiveSvgaImageView extends SVGAImageView {

    public LiveSvgaImageView(Context context) {
        super(context);
    }

    public LiveSvgaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveSvgaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
