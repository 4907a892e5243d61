package app.base;

import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

/**
 * A listener registered on the scene dispatcher under an op while one scene of its owner is
 * polled. The dispatcher calls onSceneEnd for every scene of that op that ends; it is handed on to
 * onSceneComplete and then to onTaskFinished, so that a subclass overrides the step it needs and
 * checks that the scene is its own.
 */
public class PollingScene implements SceneCallback {
    private final SceneTask scene;
    /** The model or owner that polls the scene. */
    private final Object owner;

    public PollingScene(SceneTask scene, Object owner) {
        this.scene = scene;
        this.owner = owner;
    }

    @Override
    public void onSceneEnd(int errType, int errCode, String errMsg, SceneTask task) {
        onSceneComplete(errType, errCode, errMsg, task);
    }

    public void onSceneComplete(int errType, int errCode, String errMsg, SceneTask task) {
        onTaskFinished(errType, errCode, errMsg, task);
    }

    public void onTaskFinished(int errType, int errCode, String errMsg, SceneTask task) {
    }

    /** The scene that ended is this listener's own and got an answer (error type 0, or 4: answered with a code). */
    public boolean isSuccess(int errType, int errCode, SceneTask task) {
        return task == scene && (errType == 0 || errType == 4);
    }
}
