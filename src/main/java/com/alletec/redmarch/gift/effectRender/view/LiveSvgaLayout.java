/*
 * Hosts an SVGA gift animation view, a mount animation view and the gift tips layout, and acts as
 * a SimpleEffectPlayer. Playback calls are passed to an SvgaGiftDispatcher that is given this
 * layout at construction: appending, loading, double hits, stopping and resetting. The layout
 * itself only tracks the last loaded effect and whether it is shown.
 */
package com.alletec.redmarch.gift.effectRender.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.alletec.redmarch.gift.R;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.svga.LiveSvgaImageView;

import app.live.gift.LiveWebAnimEffect;
import gift.effect.player.SimpleEffectPlayer;
import gift.effect.svga.SvgaGiftDispatcher;

public class LiveSvgaLayout extends ConstraintLayout implements SimpleEffectPlayer {

    public static final String TAG = "LiveSvgaLayout";
    public LiveSvgaGiftTipsLayout giftTipsLayout;
    /**
     * Mirrors the visibility last set through setShowState; setVisibility calls made elsewhere
     * don't update it.
     */
    public boolean showState;

    public LiveSvgaImageView svgaImageView;
    public SVGAImageView mountSvgaView;
    public LiveWebAnimEffect currentData;

    public SvgaGiftDispatcher svgaController;

    public LiveSvgaLayout(Context context) {
        this(context, null);
    }

    public LiveSvgaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSvgaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.gift_layout_live_svga_content, this);
        svgaImageView = findViewById(R.id.svgaImageView);
        mountSvgaView = findViewById(R.id.svga_mount);
        giftTipsLayout = findViewById(R.id.gift_Tips);
        svgaController = new SvgaGiftDispatcher(this);

    }

    public boolean isShowState() {
        return showState;
    }

    public void stopSvga() {
        svgaController.destroy();
    }

    public void startSvga() {
        svgaController.reset();
    }

    @Override
    public boolean canAppend(LiveWebAnimEffect effect) {
        return svgaController.tryAppend(effect);
    }

    /**
     * Whatever the flag, this hides the layout and destroys the dispatcher; startSvga is what
     * calls reset on it.
     */
    @Override
    public void setPaused(boolean pause) {
        setShowState(false);
        stopSvga();
    }

    /**
     * The effect goes to the dispatcher first and then becomes currentData, even when it is null.
     */
    @Override
    public void loadEffect(LiveWebAnimEffect effect) {
        svgaController.loadEffect(effect);
        currentData = effect;
        if (effect != null) {
            System.currentTimeMillis();
        }
    }

    @Override
    public void triggerDoubleHit() {
        svgaController.triggerDoubleHit();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Stores the flag and logs it, then shows the layout or hides it with GONE, so a hidden layout
     * takes up no space.
     */
    public void setShowState(boolean show) {
        showState = show;
        Logz.tag(TAG).verbose("LiveSvgaLayout = setVisibility %b", showState);
        if (!showState) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
