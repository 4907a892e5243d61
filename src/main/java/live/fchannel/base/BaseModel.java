package live.fchannel.base;

import app.live.net.scene.SceneOwner;
import live.fchannel.FChannelSession;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import net.bravotix.SceneTask;
import net.torranor.NetConfig;

/** Model base: the subscriptions of its BaseObservers are disposed in onDestroy. */
public class BaseModel implements ApiRequest, SceneOwner {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }

    /** the live id of the room the user is in */
    public long getLiveId() {
        return FChannelSession.getInstance().getSequence();
    }

    public void reset() {
    }

    /** Runs the request off the main thread and hands its result to the observer on the main thread. */
    public <T> void execute(Observable<T> request, Observer<T> observer) {
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /** Cancels a scene of this model that is still running; null is ignored. */
    public void cancel(SceneTask scene) {
        NetConfig.getDispatcher().cancel(scene);
    }
}
