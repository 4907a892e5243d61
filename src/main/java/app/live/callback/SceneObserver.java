/*
 * Adapts an RxJava Observer to an onSuccess/onFailure pair and keeps the subscription's Disposable
 * so the stream is disposed once it ends. onSubscribe must run first for any disposal to happen.
 * On error the failure is logged, passed to onFailure and then the subscription is disposed;
 * completion disposes it too.
 */
package app.live.callback;

import com.dorvinia.lizhifm.lzlogan.Logz;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public abstract class SceneObserver<T> implements Observer<T> {

    /**
     * Public, so callers can cancel early; set back to null after disposal here.
     */
    public Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(@NonNull T next) {
        onSuccess(next);
    }

    public abstract void onSuccess(T next);

    @Override
    public void onError(@NonNull Throwable e) {
        Logz.errorWithMessage(e, "LZSceneObserver %s", this);
        onFailure(e);
        disposeQuietly();
    }

    public abstract void onFailure(Throwable e);

    /**
     * Disposes only while a live Disposable is held, and clears it, so a second call after an
     * error or completion does nothing.
     */
    private void disposeQuietly() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onComplete() {
        disposeQuietly();
    }
}
