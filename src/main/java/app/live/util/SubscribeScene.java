/*
 * Dispatcher listener that relays the completion of one task to the Subscriber's SceneCallback. On
 * a match it unregisters itself, calls onSceneFailed, then asks shouldHandleError: true leads to
 * onSceneStart and false to onSceneError, each given the subscription's emitter.
 */
package app.live.util;

import app.base.PollingScene;
import app.live.net.scene.SceneOwner;

import io.reactivex.ObservableEmitter;

import net.torranor.NetConfig;
import net.bravotix.SceneTask;

public class SubscribeScene extends PollingScene {
    public final Subscriber subscriber;
    public final ObservableEmitter emitter;


    public SubscribeScene(Subscriber subscriber, SceneTask task, SceneOwner scene, ObservableEmitter emitter) {
        super(task, scene);
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onTaskFinished(int errorType, int errorCode, String errorMsg, SceneTask task) {
        super.onTaskFinished(errorType, errorCode, errorMsg, task);
        // Compared by identity, so other tasks of the same type finishing don't trigger the
        // callbacks.
        if (this.subscriber.task == task) {
            // Removed before the callbacks run, so later completions of this type no longer reach
            // this listener.
            NetConfig.getDispatcher().removeListener(subscriber.task.getType(), this);
            if (this.subscriber.callback != null) {
                this.subscriber.callback.onSceneFailed(this.emitter, errorType, errorCode, errorMsg, this.subscriber.task);
                if (this.subscriber.callback.shouldHandleError(errorType, errorCode, errorMsg, this.subscriber.task)) {
                    this.subscriber.callback.onSceneStart(this.emitter, this.subscriber.task);
                } else {
                    this.subscriber.callback.onSceneError(this.emitter, errorType, errorCode, errorMsg, this.subscriber.task);
                }
            }
        }
    }
}
