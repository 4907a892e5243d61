/*
 * Draggable main floating button that expands and collapses the others: a click toggles the
 * expanded flag, shows or hides the other buttons and swaps its image, while dragging, allowed
 * only when collapsed, rewrites the shared bounds and repositions the rest.
 */
package com.networkbench.agent.impl.floatview;

import android.app.Activity;
import android.view.MotionEvent;

import vendor.agent.core.impl.floating.FloatClickListener;
import vendor.agent.core.impl.floating.FloatManager;
import vendor.agent.core.impl.floating.FloatTouchListener;
import vendor.agent.core.impl.floating.PathHelper;

import java.io.File;

public class WindowFloatButton extends FloatButton {
    public WindowFloatButton(Activity activity, FloatManager floatManager) {
        super(activity, floatManager);
        // Set before addToWindow so that call leaves this button visible.
        this.initialized = true;
        setOnTouchListener(new FloatTouchListener(this));
        setOnClickListener(new FloatClickListener(this));
        imagePath = PathHelper.getImageDir(activity) + File.separator + "window.png";
        text = "功能";
    }

    @Override
    public boolean isExcluded(FloatButton floatButton) {
        // Excluded buttons are skipped by showOthers, hideOthers and updateOthers, so this button
        // and SharedSettings buttons keep their visibility and place.
        return floatButton instanceof WindowFloatButton || floatButton instanceof SharedSettings;
    }

    private void updateOthers() {
        for (FloatButton floatButton : floatManager.getButtons()) {
            if (isExcluded(floatButton)) {
                continue;
            }
            floatButton.updateLayout();
        }
    }

    @Override
    public void onClick() {
        toggleExpanded();
        if (expanded) {
            showOthers();
            imagePath = PathHelper.getImageDir(activity) + File.separator + "window_click.png";
            loadImage();
        } else {
            hideOthers();
            imagePath = PathHelper.getImageDir(activity) + File.separator + "window.png";
            loadImage();
        }
    }

    @Override
    public boolean canMove() {
        return !expanded;
    }

    @Override
    public void onTouchMove(MotionEvent event, int top, int left) {
        if (!expanded) {
            // top becomes x and left becomes y, and the same values become the shared bounds; top
            // 500 and left 800 move an ExitFloatButton to x 300, y 800 after updateOthers.
            setPosition(top, left);
            floatHelper.updateView(this.button, this.layoutParams);
            FloatButton.boundWidth = top;
            FloatButton.boundHeight = left;
            updateOthers();
        }
    }

    @Override
    public float getButtonSize() {
        // windowSize is a compile-time constant, so it is ready when the base constructor calls
        // this.
        return windowSize;
    }

    public static final float windowSize = 66; // dp
}
