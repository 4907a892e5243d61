/*
 * For each subscription, calls the callback's onSceneEnd with the emitter when a callback is set,
 * then registers a new SubscribeScene for the task's type and sends the task through the
 * dispatcher.
 */
package app.live.util;

import app.live.net.scene.SceneOwner;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import live.scene.callback.SceneCallback;

import net.torranor.NetConfig;
import net.bravotix.SceneTask;

public final class Subscriber implements ObservableOnSubscribe {
    public final SceneCallback callback;
    public final SceneTask task;
    public final SceneOwner scene;

    public Subscriber(SceneCallback callback, SceneTask task, SceneOwner scene) {
        this.callback = callback;
        this.task = task;
        this.scene = scene;
    }

    @Override
    public void subscribe(ObservableEmitter it) throws Exception {
        SceneCallback callback = this.callback;
        if (callback != null) {
            callback.onSceneEnd(it, this.task);
        }
        // Registering before send lets a completion reported during send still reach the listener.
        NetConfig.getDispatcher().addListener(task.getType(), new SubscribeScene(this, task, scene, it));
        NetConfig.getDispatcher().send(task);
    }
}
