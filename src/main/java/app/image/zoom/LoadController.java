/*
 * Runs a task's callbacks through an RxJava chain. Subscribing calls onStarted at once, then
 * onPrepare on the single background scheduler, then onLoaded on the Android main thread. The
 * Disposable received at subscription is kept so that stopTask can dispose it and report
 * onCancelled. The controller ignores null tasks.
 */
package app.image.zoom;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class LoadController {
    /**
     * 开始加载
     */
    public void startTask(LoadTask task) {
        if (task == null) {
            return;
        }
        task.subscribe();

    }

    /**
     * 停止加载
     */
    public void stopTask(LoadTask task) {
        if (task == null) {
            return;
        }
        task.cancel();
    }

    public abstract static class LoadTask {
        /**
         * Set in onSubscribe, so it stays null until subscribe has run; cancel does nothing before
         * then.
         */
        public Disposable disposable;

        public abstract void onPrepare();

        public abstract void onLoaded();

        public abstract void onStarted();

        public abstract void onCancelled();

        public void cancel() {
            if (null != disposable) {
                disposable.dispose();
                // onCancelled runs on the caller's thread after dispose, even if onLoaded has
                // already run.
                onCancelled();
            }
        }

        public void subscribe() {
            loadObservable.subscribe(loadObserver);
        }

        /**
         * Built once for each task instance; apply never reads the emitted value, which only
         * triggers the chain.
         */
        public Observable<Boolean> loadObservable = Observable.just("")
                .observeOn(Schedulers.single())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String url) throws Exception {
                        onPrepare();
                        return Boolean.TRUE;
                    }
                }).observeOn(AndroidSchedulers.mainThread());

        public Observer<Boolean> loadObserver = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                onStarted();
                disposable = d;
            }

            @Override
            public void onNext(Boolean aBoolean) {
                onLoaded();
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
