/*
 * Gives an RxJava Observer a base that forwards each value to the abstract handleNext and reports
 * errors through Logger2, with the observer itself as context; subscription and completion do
 * nothing.
 */
package app.live.callback;

import util.log.Logger2;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {


    /**
     * The Disposable is not stored, so nothing here can cancel the stream.
     */
    @Override
    public void onSubscribe(@NonNull Disposable disposable) {

    }

    @Override
    public void onNext(@NonNull T next) {
        handleNext(next);
    }

    public abstract void handleNext(T next);

    @Override
    public void onError(@NonNull Throwable e) {
        Logger2.error(e, "BaseObserver %s", this);
    }

    @Override
    public void onComplete() {

    }
}
