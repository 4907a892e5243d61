/*
 * Default scene callback: errors become a SceneFailError on the emitter, onSceneStart is left to
 * subclasses, and the end and failure hooks do nothing.
 */
package live.scene.callback;

import app.util.NetworkErrorUtils;

import com.alletec.redmarch.live.common.network.SceneFailError;

import util.log.Logger2;

import io.reactivex.ObservableEmitter;

import net.bravotix.SceneTask;

/**
 *  场景标准化抽象类
 */

public abstract class BaseSceneCallback<T extends SceneTask, ResponseData> implements SceneCallback<T, ResponseData> {

    /**
     * 场景出错时向发射器发送 SceneFailError
     */
    @Override
    public void onSceneError(ObservableEmitter<ResponseData> emit, int operation, int prcode, String msg, T task) {
        try {
            // The error is skipped once the subscriber has disposed, and anything thrown while
            // emitting is logged rather than rethrown.
            if (!emit.isDisposed()) {
                emit.onError(new SceneFailError(operation, prcode, msg, task));
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public boolean shouldHandleError(int operation, int prcode, String msg, T task) {
        // An error is handled only when a task exists and NetworkErrorUtils judges the operation
        // and code retryable.
        return task != null && NetworkErrorUtils.isRetryableError(operation, prcode);
    }

    @Override
    public void onSceneEnd(ObservableEmitter<ResponseData> emit, T task) {
    }

    @Override
    public void onSceneFailed(ObservableEmitter<ResponseData> emitter, int operation, int prcode, String msg, T task) {

    }


}
