/*
 * Presenter that creates a bubble effect model on init, forwards loadBubbleEffect to it and
 * destroys it along with itself.
 */
package live.emotion.presenter;

import live.fchannel.base.BasePresenter2;

import android.content.Context;

import app.live.emotions.contract.BubbleContract;
import app.live.emotions.model.BubbleEffectModel;
import live.fchannel.base.BasePresenter;

/**
 * 持有 BubbleEffectModel 的Presenter
 */
public class LiveEmotionsHolder extends BasePresenter2
        implements BubbleContract.BubblePresenter {

    public BubbleContract.BubbleView emotionsModel;

    /**
     * init must have run first; before that emotionsModel is null.
     */
    @Override
    public void loadBubbleEffect() {
        emotionsModel.loadBubbleEffect();
    }

    @Override
    public void init(Context context) {
        emotionsModel = new BubbleEffectModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the case where the presenter is destroyed without init ever running.
        if (emotionsModel != null) {
            emotionsModel.onDestroy();
        }
    }
}
