/*
 * Runs a TriggerExecutor after a delay using RxJava, either once or repeatedly. Each delayed()
 * call builds a fresh timer or interval observable and subscribes the single shared observer.
 * onSubscribe stores the Disposable, which cancel() and isDisposed() rely on. Runs are delivered
 * on the Android main thread or on RxJava's single thread.
 */
package com.dorvinia.lizhifm.itnet.network;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class Trigger {
    public boolean isContinue;
    public final TriggerExecutor executor;
    public Disposable disposable;
    public Observer<Long> observer;
    public Observable<Long> observable;
    public boolean isMainThread = true;
    public long timeout = 0;

    public Trigger(TriggerExecutor triggerExecutor, boolean isContinue) {
        this(triggerExecutor, isContinue, true);
    }

    public boolean isDisposed() {
        // Also true before the first delayed() call, since no subscription exists yet.
        return this.disposable == null || this.disposable.isDisposed();
    }

    public final void cancel() {
        if (this.disposable != null) {
            this.disposable.dispose();
            this.disposable = null;
        }
    }

    public void delayed(long timeout) {
        this.timeout = timeout;
        // Cancelling first makes a re-arm replace the pending schedule instead of adding a second
        // one.
        cancel();
        // continuous triggers keep firing until cancelled, others fire once
        if (this.isContinue) {
            // interval waits one period and delay adds another, so with a timeout of 1000 ms the
            // first run comes at about 2000 ms and later runs follow every 1000 ms.
            this.observable = Observable.interval(this.timeout, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).delay(this.timeout, TimeUnit.MILLISECONDS).observeOn(this.isMainThread ? AndroidSchedulers.mainThread() : Schedulers.single());
        } else {
            this.observable = Observable.timer(this.timeout, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(this.isMainThread ? AndroidSchedulers.mainThread() : Schedulers.single());
        }
        this.observable.subscribe(this.observer);
    }

    @Override
    public void finalize() {
        cancel();
    }

    public Trigger(TriggerExecutor triggerExecutor, boolean isContinue, boolean isMainThread) {
        this.executor = triggerExecutor;
        this.isContinue = isContinue;
        this.isMainThread = isMainThread;
        this.observer = new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                Trigger.this.disposable = d;
            }

            @Override
            public void onNext(Long value) {
                // One-shot triggers are disposed before the executor runs, so isDisposed() already
                // reports true during that run.
                if (!Trigger.this.isContinue) {
                    Trigger.this.cancel();
                }
                if (Trigger.this.executor != null) {
                    // A false result stops a continuous trigger.
                    if (!Trigger.this.executor.execute()) {
                        Trigger.this.cancel();
                    }
                } else {
                    Trigger.this.cancel();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
