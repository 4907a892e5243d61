package app.session.store;

import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The logged-in user's session over one SessionStore: the user id, the values kept under numeric
 * keys (2 name, 3 gender, 4 and 7 portraits, 14 session key, 16 uid, 37 to 40 profile, 60 coin)
 * and the listeners told of login and logout. A session is valid while a uid is set and its
 * session key is not empty.
 */
public class UserSession {

    public interface SessionListener {
        void onSessionLogin(long sessionUid);

        void onSessionLogout(long logoutUid);
    }

    public final SessionStore store;
    public final List<SessionListener> listeners = new CopyOnWriteArrayList<>();
    /** The uid last logged in or out in this process, 0 before any. */
    public long lastUid;
    /** The H5 token of the last web params request. */
    public String token;
    public String convId;
    public boolean updateNeeded;

    public UserSession(SessionStore store) {
        this.store = store;
    }

    public void addListener(SessionListener listener) {
        listeners.add(listener);
    }

    public long getUid() {
        return store.getUid();
    }

    public long getSessionUid() {
        return store.getUid();
    }

    public long getUserId() {
        return store.getUid();
    }

    public long getLastUid() {
        return lastUid;
    }

    public void setUid(long uid) {
        setSessionUid(uid);
    }

    public void setSessionUid(long uid) {
        store.setUid(uid);
        lastUid = uid;
        if (uid != 0) {
            for (SessionListener listener : listeners) {
                listener.onSessionLogin(uid);
            }
        }
    }

    public boolean hasSession() {
        return store.hasUid() && !TextUtils.isEmpty(getString(14, ""));
    }

    public boolean isValid() {
        return hasSession();
    }

    public boolean isLogin() {
        return hasSession();
    }

    public boolean isLoggedIn() {
        return hasSession();
    }

    /** Drops the session key; the uid stays set so that its values can still be written. */
    public void clearSession() {
        long uid = store.getUid();
        if (uid == 0) {
            return;
        }
        store.getCache().put(14, null);
        lastUid = uid;
        for (SessionListener listener : listeners) {
            listener.onSessionLogout(uid);
        }
    }

    public <T> void put(int key, T value) {
        store.getCache().put(key, value);
    }

    public <T> void setValue(int key, T value) {
        put(key, value);
    }

    /** Gives the key its starting value; a value already held stays (the start reads key 14 right after). */
    public <T> void setStatus(int key, T value) {
        if (getValue(key) == null) {
            put(key, value);
        }
    }

    public <T> T getValue(int key) {
        return getValue(key, null);
    }

    /** A database-backed session holds no values while no uid is set. */
    public <T> T getValue(int key, T defaultValue) {
        if (store.db != null && !store.hasUid()) {
            return defaultValue;
        }
        T value = store.getCache().getValue(key);
        return value != null ? value : defaultValue;
    }

    public <T> T getValueOrDefault(int key, T defaultValue) {
        return getValue(key, defaultValue);
    }

    /** A value of the given user, whether or not that user is the current one. */
    public <T> T getAccountValue(long uid, int key) {
        return store.getCache().load(uid, key);
    }

    public String getString(int key, String defaultValue) {
        Object value = getValue(key);
        return value != null ? value.toString() : defaultValue;
    }

    public String get(int key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public Object getService(int key) {
        return getValue(key);
    }

    public String getSessionKey() {
        return getString(14, "");
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCoin() {
        Number coin = getValue(60, 0);
        return coin.intValue();
    }

    public void setCoin(int coin) {
        setValue(60, coin);
    }

    public int getCoinCount() {
        return getCoin();
    }

    public void updateCoinCount(int coin) {
        setCoin(coin);
    }

    public boolean needUpdate() {
        return updateNeeded;
    }
}
