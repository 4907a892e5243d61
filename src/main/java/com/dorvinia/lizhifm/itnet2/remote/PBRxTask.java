/*
 * Adapts a protobuf request/response task into an RxJava Observable. onTaskEnd feeds the result
 * into a ReplaySubject, emitting the decoded response and completing on success or erroring with a
 * TaskException. observe0 wraps that subject with a timeout and lifecycle hooks: subscribing sends
 * the task through ITNetSvcProxy, and disposing marks the task disposed and cancels it. observe
 * does the same but moves the subscription onto the IO scheduler.
 */
package com.dorvinia.lizhifm.itnet2.remote;

import android.os.RemoteException;

import com.google.protobuf.MessageLite;
import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.ReplaySubject;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class PBRxTask<T extends MessageLite.Builder, R extends MessageLite.Builder> extends PBTaskWrapper<T, R> {
    @NotNull
    public final ReplaySubject<R> mEmitter = ReplaySubject.createWithSize(3);
    /**
     * Once true, onTaskEnd drops any later result instead of pushing it into the subject.
     */
    public boolean mDisposed;

    public PBRxTask(@NotNull T request, @NotNull R resp) {
        super(request, resp);
    }

    private void onSubScribe(Disposable d) throws Exception {
        // Runs for every subscriber, so subscribing twice sends the task twice.
        ITNetSvcProxy.INSTANCE.send(this);
    }

    public final boolean getMDisposed() {
        return mDisposed;
    }

    public final void setMDisposed(boolean mDisposed) {
        this.mDisposed = mDisposed;
    }

    @NotNull
    public final ReplaySubject<R> getMEmitter() {
        return mEmitter;
    }

    @NotNull
    public Observable<R> observe() {
        return observe0().subscribeOn(NetUtil.INSTANCE.getIO());
    }

    @NotNull
    public Observable<R> observe0() {
        // Reads the totalTimeout property, defaulting to 60000 ms.
        return observe0(getProperties().getLong("totalTimeout", 60000L));
    }

    public void onDispose() throws Exception {
        // Set before cancelling so that any onTaskEnd racing with the cancel is ignored.
        mDisposed = true;
        ITNetSvcProxy.INSTANCE.cancel(this);
    }


    @Override
    public void onTaskEnd(int taskId, int errType, int errCode) throws RemoteException {
        if (mDisposed) return;
        // A taskId of -1 is replaced with this task's own id for logging and error reporting.
        int realTaskId = taskId == -1 ? getTaskId() : taskId;
        int cmdId = getCmdId();
        NetUtil.INSTANCE.getLogger()
                .info("PTW.onTaskEnd: taskId={};cmdId={}, errType={}, errCode={}",
                        realTaskId, cmdId, errType, errCode);
        // Only errType 0 together with errCode 0 counts as success; for example, errType 0 with
        // errCode 5 goes to onError.
        if (errCode == 0 && errType == 0) {
            mEmitter.onNext(getMResponse());
            mEmitter.onComplete();
        } else {
            mEmitter.onError(new TaskException(realTaskId, cmdId, errType, errCode));
        }

    }

    @NotNull
    public Observable<R> observe(long timeout) {
        return observe0(timeout).subscribeOn(NetUtil.INSTANCE.getIO());
    }

    @NotNull
    public Observable<R> observe0(long timeout) {
        ReplaySubject<R> emitter = this.mEmitter;
        // one extra second on top of the safe timeout
        long safeTimeout = 1000 + AbstractTaskWrapper.Companion.getSafeTimeout(timeout);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        Scheduler scheduler = NetUtil.INSTANCE.getIO();
        // Used only when no item arrives within safeTimeout: it cancels the pending task and fails
        // the subscriber with a TaskException instead of waiting forever.
        ObservableSource<R> fallback = new ObservableSource<R>() {
            @Override
            public final void subscribe(@NotNull Observer<? super R> it) {
                ITNetSvcProxy.INSTANCE.cancel(PBRxTask.this);
                it.onError(new TaskException(-1, -1, 2, -1));
            }
        };
        // Because the subject emits one item and then completes, the timeout in effect bounds the
        // wait for the single response.
        Observable<R> observable = emitter.timeout(safeTimeout, unit, scheduler, fallback).doOnLifecycle(new Consumer<Disposable>() {
            @Override
            public final void accept(Disposable it) throws Exception {
                PBRxTask.this.onSubScribe(it);
            }
        }, new Action() {
            @Override
            public final void run() throws Exception {
                PBRxTask.this.onDispose();
            }
        });
        return observable;
    }
}
