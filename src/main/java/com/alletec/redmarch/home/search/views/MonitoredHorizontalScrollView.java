/*
 * Extends HorizontalScrollView so that a SearchBarView.OnVisibilityChangeListener can hear about
 * this strip's visibility changes. setOnSearchViewListener stores the listener.
 * onVisibilityChanged reads it after the framework has handled the change. With no listener set,
 * changes pass silently.
 */
package com.alletec.redmarch.home.search.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

/**
 * @describe: 一个能够检测自身Visibility变化的HorizontalScrollView
 */
public class MonitoredHorizontalScrollView extends HorizontalScrollView {

    public SearchBarView.OnVisibilityChangeListener searchViewListener;

    public MonitoredHorizontalScrollView(Context context) {
        super(context);
    }

    public MonitoredHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitoredHorizontalScrollView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MonitoredHorizontalScrollView(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor's visibility changes. The type check
        // forwards only changes whose changed view is itself a MonitoredHorizontalScrollView, and
        // passes that view's new visibility value.
        if (changedView instanceof MonitoredHorizontalScrollView) {
            if(searchViewListener != null){
                searchViewListener.onVisibilityChange(visibility);
            }
        }
    }

    public void setOnSearchViewListener(SearchBarView.OnVisibilityChangeListener listener){
        searchViewListener = listener;
    }
}
