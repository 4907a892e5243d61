/*
 * Plays a mount entrance as a one-shot SVGA with an avatar and text overlay, through
 * SvgaPlayManager on the layout's mountSvgaView. loadEffect shows the layout and starts playback.
 * The play callback hides the gift tips on start; 300 ms after the end it restores them, clears
 * the show state and posts CloseSvgaViewEvent. Appended combo hits are never accepted, so every
 * effect plays on its own.
 */
package gift.effect.svga;

import android.view.View;

import app.live.gift.LiveWebAnimEffect;
import app.svga.text.SvgaPlayManager;
import app.svga.text.SvgaPlayManager.TextOptions;

import com.alletec.redmarch.gift.effectRender.view.LiveSvgaLayout;
import com.dorvinia.lizhifm.lzlogan.Logz;

import gift.effect.GiftProcessConstants;
import gift.effect.event.CloseSvgaViewEvent;
import gift.effect.player.EffectPlayer;

import sdk.platform.AppContext;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

public class MountSvgaGiftPlayer implements EffectPlayer {

    public static final String TAG = GiftProcessConstants.LOG_TAG_PREFIX + "MountSvgaGiftPlayer";

    public LiveSvgaLayout layout;
    public LiveWebAnimEffect currentEffect;
    /**
     * Created on the first load and reused afterwards; each load overwrites its text size, head
     * and text before playing.
     */
    public TextOptions config;

    public MountSvgaGiftPlayer(LiveSvgaLayout liveSvgaLayout) {
        this.layout = liveSvgaLayout;
    }

    /**
     * Always false: a mount effect is never merged into the one playing, so callers must load each
     * effect separately.
     */
    @Override
    public boolean canAppend(LiveWebAnimEffect effect) {
        Logz.tag(TAG).log("isAppendAnimEffect");
        return false;
    }

    @Override
    public void pause() {
        if (layout != null && layout.svgaImageView != null) {
            if (layout.svgaImageView.isAnimating()) {
                layout.svgaImageView.pauseAnimation();
            }
        }
    }

    /**
     * Ignores its argument; in this class only pause() stops a running animation.
     */
    @Override
    public void setPaused(boolean isPaused) {

    }


    @Override
    public void loadEffect(LiveWebAnimEffect liveWebAnimEffect) {
        this.currentEffect = liveWebAnimEffect;
        Logz.tag(TAG).log("loadAnim effect : " + liveWebAnimEffect.toString());
        layout.setShowState(true);
        if (config == null) {
            config = new TextOptions();
        }
        config
                .setTextSize(28)
                .setHead(liveWebAnimEffect.receiverAvatar)
                .setText(liveWebAnimEffect.mountContent);
        SvgaPlayManager.getInstance(AppContext.getContext()).play(layout.mountSvgaView, liveWebAnimEffect.url, config, new SvgaPlayManager.PlayCallback() {
            @Override
            public void onStart() {
                layout.giftTipsLayout.setVisibility(View.GONE);
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFrame(int frameNumber, double percentage) {
            }

            @Override
            public void onEnd() {
                // Cleanup runs 300 ms after the end and is observed on the Android main thread
                // because it changes view visibility.
                Observable.timer(300L, TimeUnit.MILLISECONDS)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                layout.giftTipsLayout.setVisibility(View.VISIBLE);
                                layout.setShowState(false);
                                EventBus.getDefault().post(new CloseSvgaViewEvent());

                            }
                        });

            }
        });
    }

    @Override
    public void triggerDoubleHit() {
        Logz.tag(TAG).log("triggerDoubleHit");
    }

    /**
     * onDestroy and reset only clear the layout's show state; neither one calls into
     * SvgaPlayManager.
     */
    @Override
    public void onDestroy() {
        layout.setShowState(false);
    }

    @Override
    public void reset() {
        layout.setShowState(false);
    }
}
