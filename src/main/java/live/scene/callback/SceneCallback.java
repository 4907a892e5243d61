/*
 * Lifecycle hooks for a scene task. The hooks that take an emitter let an implementation push
 * responses or errors into an Observable, and shouldHandleError answers whether a given error is
 * handled.
 */
package live.scene.callback;

import io.reactivex.ObservableEmitter;

import net.bravotix.SceneTask;

/**
 *  场景化回调统一
 */
public interface SceneCallback<T extends SceneTask, ProtocolResponse> {

    void onSceneError(ObservableEmitter<ProtocolResponse> emit, int operation, int prcode, String msg, T task);

    void onSceneStart(ObservableEmitter<ProtocolResponse> emit, T task);

    boolean shouldHandleError(int operation, int prcode, String msg, T task);

    void onSceneEnd(ObservableEmitter<ProtocolResponse> emit,T task);

    void onSceneFailed(ObservableEmitter<ProtocolResponse> emit,int operation, int prcode, String msg, T task);

}
