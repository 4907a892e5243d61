package com.alletec.redmarch.gift.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ui.view.ViewUtils;

/**
 * The combo button shown after a send: each tap is one more hit and restarts the 3 s ring; when
 * the ring runs out the combo ends and the layout removes itself.
 */
public class LiveHitLayout extends FrameLayout {

    public interface HitListener {
        /**
         * @param hits taps after the first send, counting this one
         */
        void onHit(int hits);

        void onHitEnd(int hits);
    }

    public final LiveHitCircleView circleView;
    public final LiveGiftText countText;
    private HitListener hitListener;
    private int hits;

    public LiveHitLayout(Context context) {
        super(context);
        int size = ViewUtils.dpToPx(context, 82);
        LayoutParams circleParams = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        circleView = new LiveHitCircleView(context);
        addView(circleView, circleParams);
        countText = new LiveGiftText(context);
        addView(countText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        circleView.setOnClickListener(v -> {
            circleView.beginHitAnimation();
            hits++;
            countText.setFontText("x" + (hits + 1));
            if (hitListener != null) {
                hitListener.onHit(hits);
            }
        });
        circleView.setAnimatioinListener(new LiveHitCircleView.HitCircleListener() {
            @Override
            public void onPressChanged(boolean down) {
            }

            @Override
            public void onAnimationEnd() {
                if (hitListener != null) {
                    hitListener.onHitEnd(hits);
                }
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(LiveHitLayout.this);
                }
            }
        });
    }

    public void setHitListener(HitListener hitListener) {
        this.hitListener = hitListener;
    }

    /**
     * Starts the ring for the first send.
     */
    public void start() {
        hits = 0;
        countText.setFontText("x1");
        circleView.beginHitAnimation();
    }
}
