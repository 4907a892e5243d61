package app.image.zoom;

import k.b.g0;
import k.b.v0.o_2;
import k.b.z;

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
        public k.b.s0.b disposable;

        public abstract void onPrepare();

        public abstract void onLoaded();

        public abstract void onStarted();

        public abstract void onCancelled();

        /**
         * Does nothing before subscribe, because disposable is set only in onSubscribe. Every
         * later call fires onCancelled again.
         */
        public void cancel() {
            if (null != disposable) {
                disposable.dispose();
                onCancelled();
            }
        }

        public void subscribe() {
            loadObservable.subscribe(loadObserver);
        }

        /**
         * The single seed item is ignored. It only triggers one onPrepare call, and onLoaded
         * follows on the scheduler set last.
         */
        public z<Boolean> loadObservable = z.k3("")
                .Z3(k.b.c1.b.g())
                .y3(new o_2<String, Boolean>() {
                    @Override
                    public Boolean apply(String url) throws Exception {
                        onPrepare();
                        return Boolean.TRUE;
                    }
                }).Z3(k.b.q0.d.a.c());

        public g0<Boolean> loadObserver = new g0<Boolean>() {
            @Override
            public void onSubscribe(k.b.s0.b d) {
                // onStarted runs before disposable is assigned, so a cancel from inside onStarted
                // does nothing.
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
