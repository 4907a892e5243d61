package net.bravotix;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends scene tasks and hands each one's end to the listeners registered for its type (its op),
 * on the main thread. A task already running is not sent twice.
 */
@Deprecated
public class SceneDispatcher {
    private static final SceneDispatcher instance = new SceneDispatcher();

    private final Map<Integer, List<SceneCallback>> listeners = new ConcurrentHashMap<>();
    private final Set<SceneTask> running = ConcurrentHashMap.newKeySet();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final SceneCallback endCallback = new SceneCallback() {
        @Override
        public void onSceneEnd(int errType, int errCode, String msg, SceneTask task) {
            mainHandler.post(DispatchRunnable.create(SceneDispatcher.this, errType, errCode, msg, task));
        }
    };

    public static SceneDispatcher getInstance() {
        return instance;
    }

    /** Sends the task; false when it is running already or may not be sent. */
    public boolean send(SceneTask task) {
        if (!LimitCheck.create(this, task).execute() || !SecurityCheck.getInstance().execute()) {
            return false;
        }
        if (!running.add(task)) {
            return false;
        }
        if (task.start(this, endCallback) != 0) {
            running.remove(task);
            endCallback.onSceneEnd(3, -1, "", task);
        }
        return true;
    }

    public boolean submit(SceneTask task) {
        return send(task);
    }

    public void cancel(SceneTask task) {
        if (task != null) {
            running.remove(task);
            task.cancel();
        }
    }

    public void cancelTask(SceneTask task) {
        cancel(task);
    }

    public void addListener(int type, SceneCallback callback) {
        List<SceneCallback> list = listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
        if (!list.contains(callback)) {
            list.add(callback);
        }
    }

    public void removeListener(int type, SceneCallback callback) {
        List<SceneCallback> list = listeners.get(type);
        if (list != null) {
            list.remove(callback);
        }
    }

    public void addSceneEndListener(int type, SceneCallback callback) {
        addListener(type, callback);
    }

    public void addCallback(int type, SceneCallback callback) {
        addListener(type, callback);
    }

    public void addEndListener(int type, SceneCallback callback) {
        addListener(type, callback);
    }

    public void addSceneCallback(int type, SceneCallback callback) {
        addListener(type, callback);
    }

    public void register(int type, SceneCallback callback) {
        addListener(type, callback);
    }

    public void removeSceneEndListener(int type, SceneCallback callback) {
        removeListener(type, callback);
    }

    public void removeCallback(int type, SceneCallback callback) {
        removeListener(type, callback);
    }

    public void removeEndListener(int type, SceneCallback callback) {
        removeListener(type, callback);
    }

    public void unregister(int type, SceneCallback callback) {
        removeListener(type, callback);
    }

    /** A task may go when it is not running already and has dispatches left. */
    static boolean limitCheck(SceneDispatcher scene, SceneTask task) {
        return !scene.running.contains(task) && (task.remaining == -99 || !task.isExhausted());
    }

    /** No further check stands between the app and its server. */
    static boolean securityCheck() {
        return true;
    }

    /** Ends the task and tells each listener of its type. */
    static void dispatchResult(SceneDispatcher scene, int errType, int errCode, String errMsg, SceneTask task) {
        scene.running.remove(task);
        List<SceneCallback> list = scene.listeners.get(task.getType());
        if (list != null) {
            for (SceneCallback callback : list) {
                callback.onSceneEnd(errType, errCode, errMsg, task);
            }
        }
    }
}
