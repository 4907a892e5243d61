package live.fchannel.base;

import io.reactivex.disposables.Disposable;

/**
 * Observer for one request: each item goes to onSuccess, errors are logged. Given the presenter
 * or model that made the request, the subscription is disposed when that owner is destroyed.
 */
public abstract class BaseObserver<T> extends app.live.callback.BaseObserver<T> {
    private final Object owner;

    public BaseObserver() {
        this(null);
    }

    public BaseObserver(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (owner instanceof BasePresenter2) {
            ((BasePresenter2) owner).addDisposable(disposable);
        } else if (owner instanceof BaseModel) {
            ((BaseModel) owner).addDisposable(disposable);
        }
    }

    @Override
    public void handleNext(T next) {
        onSuccess(next);
    }

    public void onSuccess(T result) {
    }
}
