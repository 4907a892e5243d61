/*
 * Process-wide network state hub: a lazily built singleton holds a concurrent queue of
 * RemoteStubHolder listeners, maps raw states to listener codes and delivers them on the main
 * looper. checkAuth turns the login session into an Observable code.
 */
package app.startup.net;

import android.content.Context;
import android.os.Looper;

import app.flags.AppSettings;

import app.session.store.LoginManager;
import app.session.store.UserSession;

import com.dorvinia.lizhifm.itnet2.remote.PushMessage;
import com.dorvinia.lizhifm.itnet2.remote.TaskException;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;
import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import sdk.platform.AppContext;

import app.common.module.base.util.net.HttpClient;

import sdk.remote.stub.RemoteStubHolder;

import net.bravotix.SceneDispatcher;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeoutException;

import io.reactivex.Observable;

/**
 * @class desc 网络状态管理类
 */
public class NetworkStateManager {
    public static NetworkStateManager getInstance() {
        return Holder.INSTANCE;
    }


    /**
     * The JVM builds INSTANCE once, on the first getInstance call, even across threads.
     */
    public static class Holder {
        public static final NetworkStateManager INSTANCE = new NetworkStateManager();
    }

    /**
     * A concurrent queue allows adds and removes during delivery; duplicates are kept, and remove
     * drops one occurrence.
     */
    public Queue<RemoteStubHolder> listeners = new ConcurrentLinkedQueue<>();

    public void setForeground(boolean background) {
    }


    public void addListener(RemoteStubHolder listener) {
        listeners.add(listener);
    }

    public void removeListener(RemoteStubHolder listener) {
        listeners.remove(listener);
    }

    public Observable<Integer> checkAuth() {
        Logz.info("doAuth start!");
        UserSession auth = LoginManager.getSession();

        // A null session counts as logged out, so the code is 2 when logged in and 3 otherwise.
        boolean isLoggedIn = auth != null && auth.isLoggedIn();
        return Observable.just(isLoggedIn ? 2 : 3);
    }


    public SceneDispatcher getConfig() {
        return SceneDispatcher.getInstance();
    }

    public void init(Context context) {
        setup();
    }

    private void setup() {
    }

    private boolean isNetworkError(Throwable error) {
        return error instanceof TimeoutException || error instanceof TaskException;
    }

    private int mapState(int state, String reason) {
        int mapped;
        // Example: raw 2 gives 5, 1 gives 6, 3 or 4 give 0, and any other value, such as 7, gives
        // 4.
        switch (state) {
            case 1:
                mapped = 6;
                break;
            case 2:
                mapped = 5;
                break;
            case 3:
            case 4:
                mapped = 0;
                break;
            default:
                mapped = 4;
                break;
        }
        AppContext.getContext();
        return mapped;
    }

    private void notifyNetworkState(int newState, String finalReason) {
        int state = mapState(newState, finalReason);
        // Mapped 5 (raw 2) also re-applies the HTTP client config for the current env on a
        // background thread.
        if (state == 5) {
            ThreadExecutor.BACKGROUND.execute(() -> {
                HttpClient.applyConfig(true, AppSettings.getInstance().env);
            });
        }

        // Each fireState call is wrapped so one throwing listener does not stop the rest; the log
        // shows the raw newState, while listeners get the mapped value.
        NetUtil.runOn(Looper.getMainLooper(), () -> {
            for (RemoteStubHolder change : listeners) {
                try {
                    Logz.debug("IOnNetworkChange newState=%d, change=%s", newState, change);
                    change.fireState(state);
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void onPushMessage(Context context, PushMessage packet) {
    }

}
