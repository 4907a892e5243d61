/*
 * Wraps a scene task in an Observable that sends nothing until subscribed. Subscriber then
 * registers a SubscribeScene listener and dispatches the task, and doOnError logs any error before
 * passing it downstream.
 */
package app.live.util;

import app.live.net.scene.SceneOwner;

import util.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import live.scene.callback.SceneCallback;

import net.bravotix.SceneTask;

public class ProtocolRequests {

    /**
     * Sends the task when subscribed and reports its result through the callback; errors are logged.
     */
    public static <T extends SceneTask, ProtocolResponse> Observable<ProtocolResponse> requestProtocol(
        SceneOwner scene,
        T task,
        SceneCallback<T, ProtocolResponse> callback) {
        // One Subscriber backs the Observable, so each subscription sends this same task object
        // again.
        final Subscriber subscriber = new Subscriber(callback, task, scene);
        return  Observable.create(subscriber).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                Logger2.error(e);
            }
        });
    }
}
