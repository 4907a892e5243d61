/*
 * Floating button that calls hideOthers on click to switch off the buttons FloatManager lists,
 * shows an image or a text label, sits 200 pixels left of the shared horizontal bound, and does
 * not support onTouchMove.
 */
package com.networkbench.agent.impl.floatview;

import android.app.Activity;
import android.view.MotionEvent;

import vendor.agent.core.impl.floating.FloatClickListener;
import vendor.agent.core.impl.floating.FloatManager;
import vendor.agent.core.impl.floating.PathHelper;

import java.io.File;

public class ExitFloatButton extends FloatButton {
    public ExitFloatButton(Activity activity, FloatManager floatManager) {
        super(activity, floatManager);
        setOnClickListener(new FloatClickListener(this));
        imagePath = PathHelper.getImageDir(activity) + File.separator + "exit.png";
        text = "退出";
    }

    @Override
    public void onClick() {
        hideOthers();
    }

    @Override
    public void onTouchMove(MotionEvent event, int top, int left) {
        throw new UnsupportedOperationException("OverviewFloatBtn not support this operation");
    }

    @Override
    public int getBoundWidth() {
        // Only the width is offset; the height is the shared bound unchanged, so its y matches any
        // button that does not override getBoundHeight.
        return super.getBoundWidth() - 200;
    }

    @Override
    public int getBoundHeight() {
        return super.getBoundHeight();
    }
}
