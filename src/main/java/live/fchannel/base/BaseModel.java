package live.fchannel.base;

import app.live.net.scene.SceneOwner;
import live.fchannel.FChannelSession;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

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
}
