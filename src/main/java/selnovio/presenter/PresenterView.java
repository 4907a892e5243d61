/*
 * Contract for a view that is given a presenter bound to LifecycleListener.
 */
package selnovio.presenter;

import app.passport.presenter.LifecycleListener;

public interface PresenterView<T extends LifecycleListener> {

    void setPresenter(T presenter);
}
