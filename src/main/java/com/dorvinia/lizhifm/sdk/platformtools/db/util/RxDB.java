package com.dorvinia.lizhifm.sdk.platformtools.db.util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a storage task off the main thread and tells its result on the main thread: the data, or
 * a failure when the task throws or gives nothing.
 */
public final class RxDB {
    public interface DataTask<T> {
        T getData();

        void onSuccess(T data);

        void onFail();
    }

    public static <T> void async(final DataTask<T> task) {
        Observable.fromCallable(task::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task::onSuccess, error -> task.onFail());
    }
}
