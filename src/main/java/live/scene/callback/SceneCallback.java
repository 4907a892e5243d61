package live.scene.callback;

import k.b.b0;

import net.bravotix.SceneTask;

/**
 *  场景化回调统一
 */
public interface SceneCallback<T extends SceneTask, ProtocolResponse> {

    /**
     * Each callback receives the emitter for the request along with the task.
     */
    void onSceneError(b0<ProtocolResponse> emit, int operation, int prcode, String msg, T task);

    void onSceneStart(b0<ProtocolResponse> emit, T task);

    boolean shouldHandleError(int operation, int prcode, String msg, T task);

    void onSceneEnd(b0<ProtocolResponse> emit,T task);

    void onSceneFailed(b0<ProtocolResponse> emit,int operation, int prcode, String msg, T task);

}
