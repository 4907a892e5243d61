/*
 * Decides on ACTION_DOWN whether a touch goes to the children or stays with this container. A down
 * inside any rectangle in widgetAreas or widgetSlideAreas is passed through to the children. A
 * down anywhere else is intercepted, so this container's onTouchEvent takes the gesture. The areas
 * are set from outside through the setters, and a null list is skipped.
 */
package com.alletec.redmarch.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model.WidgetArea;
import util.log.Logger2;

import java.util.List;

public class H5ContainerFrameLayout extends FrameLayout {

    public List<WidgetArea> widgetAreas;
    public List<WidgetArea> widgetSlideAreas;

    public H5ContainerFrameLayout(@NonNull Context context) {
        super(context);
    }

    public H5ContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public H5ContainerFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked against the areas. Every other action is left to
        // FrameLayout's default.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Logger2.debug("H5ContainerFrameLayout onInterceptTouchEvent MotionEvent.ACTION_DOWN");
            if (shouldIntercept(ev.getX(), ev.getY())) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns false as soon as the point lies inside an area. When both lists are null or hold no
     * matching area, it returns true.
     */
    private boolean shouldIntercept(float x, float y) {
        if (widgetAreas != null) {
            Logger2.debug("H5ContainerFrameLayout onInterceptTouchEvent MotionEvent.ACTION_DOWN" + widgetAreas.toString());
            for (int i = 0; i < widgetAreas.size(); i++) {
                WidgetArea widgetArea = widgetAreas.get(i);
                // The inequalities are strict, so edges count as outside. For an area with x 10
                // and width 100, touches at x 10 or 110 are intercepted and x 50 passes through.
                if (x > widgetArea.x
                        && x < widgetArea.x + widgetArea.width
                        && y > widgetArea.y
                        && y < widgetArea.y + widgetArea.height) {
                    Logger2.debug("H5ContainerFrameLayout onInterceptTouchEvent MotionEvent.ACTION_DOWN " +"拦截");
                    return false;
                }
            }
        }
        if (widgetSlideAreas != null) {
            Logger2.debug("H5ContainerFrameLayout onInterceptTouchEvent MotionEvent.ACTION_DOWN" + widgetSlideAreas.toString());
            for (int i = 0; i < widgetSlideAreas.size(); i++) {
                WidgetArea widgetArea = widgetSlideAreas.get(i);
                if (x > widgetArea.x
                        && x < widgetArea.x + widgetArea.width
                        && y > widgetArea.y
                        && y < widgetArea.y + widgetArea.height) {
                    Logger2.debug("H5ContainerFrameLayout onInterceptTouchEvent MotionEvent.ACTION_DOWN " +"拦截");

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The list is stored as given, so later changes to it by the caller affect the next hit test.
     */
    public void setWidgetAreas(List<WidgetArea> widgetAreas) {
        this.widgetAreas = widgetAreas;
    }

    public void setWidgetSlideAreas(List<WidgetArea> widgetSlideAreas) {
        this.widgetSlideAreas = widgetSlideAreas;
    }
}
