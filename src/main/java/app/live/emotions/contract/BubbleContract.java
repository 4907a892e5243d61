/*
 * Declares view, presenter and listener roles for loading the bubble effect, each with one
 * loadBubbleEffect call; BubbleEffectModel implements the view role.
 */
package app.live.emotions.contract;

import live.fchannel.base.ApiRequest;
import app.core.main.live.common.mvp.BaseListener;
import live.fchannel.base.BasePresenter;

public interface BubbleContract {
    interface BubbleView extends ApiRequest {
        void loadBubbleEffect();
    }

    interface BubblePresenter extends BasePresenter {
        void loadBubbleEffect();
    }

    interface BubbleListener extends BaseListener<BubblePresenter> {
        void loadBubbleEffect();
    }
}
