package live.fchannel.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: the subscriptions of its BaseObservers are disposed in onDestroy, so no result
 * reaches the presenter after that.
 */
public class BasePresenter2 implements BasePresenter {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }
}
