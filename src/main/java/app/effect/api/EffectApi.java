/*
 * Groups a presenter-side listener and a view-side callback typed to that listener.
 */
package app.effect.api;

import app.mvp.MvpView;
import app.mvp.Presenter;

public interface EffectApi {

    interface EffectListener extends Presenter {

    }

    interface EffectCallback extends MvpView<EffectListener> {
    }
}
