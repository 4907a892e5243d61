/*
 * A frame layout that asks its OnCloseListener to close when the user taps it or flings mostly
 * vertically on it. Each touch event reaching onTouchEvent goes to a GestureDetector built in the
 * constructor, and the gesture listener decides when to call onClose.
 */
package com.alletec.redmarch.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PullUpCloseFLayout extends FrameLayout {
    public OnCloseListener closeListener;

    public GestureDetector gestureDetector;


    public PullUpCloseFLayout(Context context) {
        this(context, null);
    }

    public PullUpCloseFLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullUpCloseFLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // gestureListener is a field initializer, so it is already assigned when this constructor
        // body runs after super.
        gestureDetector = new GestureDetector(context, gestureListener);
    }

    public GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only the sizes of the moves are compared, not their direction, so flings up and down
            // both close: 30 px across and 80 px down closes, 80 px across and 30 px down does
            // not.
            if (closeListener != null && Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
                closeListener.onClose();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap anywhere in the layout also closes it.
            if (closeListener != null) closeListener.onClose();
            return false;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true for the down event makes onTouchEvent consume it, so the rest of the
            // gesture is delivered here and taps and flings can be recognised.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }
    };


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child consumes reach this method.
        return gestureDetector.onTouchEvent(event);
    }


    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }


    public interface OnCloseListener {
        void onClose();
    }
}
