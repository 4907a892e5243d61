/*
 * Floating button that, when clicked, hides every button FloatManager lists and then shows only
 * those that are SharedSettings instances; it sits 150 pixels left of and above the shared bounds
 * and does not support onTouchMove.
 */
package com.networkbench.agent.impl.floatview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import vendor.agent.core.impl.floating.FloatClickListener;
import vendor.agent.core.impl.floating.FloatManager;
import vendor.agent.core.impl.floating.PathHelper;

import java.io.File;

public class SelectFloatButton extends FloatButton {
    public SelectFloatButton(Activity activity, FloatManager floatManager) {
        super(activity, floatManager);
        setOnClickListener(new FloatClickListener(this));
        imagePath = PathHelper.getImageDir(activity) + File.separator + "handle.png";
        text = "点选";
    }

    private void showWindowFloats() {
        for (FloatButton floatButton : floatManager.getButtons()) {
            if (floatButton instanceof SharedSettings) {
                floatButton.setButtonVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick() {
        // Order matters: hideOthers also hides SharedSettings buttons, since the base isExcluded
        // excludes nothing, and showWindowFloats then makes them visible again.
        hideOthers();
        showWindowFloats();
    }

    @Override
    public void onTouchMove(MotionEvent event, int top, int left) {
        throw new UnsupportedOperationException("OverviewFloatBtn not support this operation");
    }

    @Override
    public int getBoundWidth() {
        return super.getBoundWidth() - 150;
    }

    @Override
    public int getBoundHeight() {
        return super.getBoundHeight() - 150;
    }
}
