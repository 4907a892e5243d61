package app.session.store;

import app.database.DatabaseManager;
import app.database.DatabaseSpec;
import sdk.platform.base.util.common.AppPaths;

/**
 * Holds the current user's session, kept in the session table of the app database, and the
 * account storage, a file that keeps values across users (16: the uid last logged in).
 */
public final class LoginManager {

    /** Told of the database versions before the schemas are created or upgraded. */
    public interface Listener {
        void onVersionCheck(int oldVersion, int newVersion);
    }

    public static DatabaseManager databaseManager;
    public static UserSession session;
    public static UserSession accountStorage;
    public static Listener listener;

    private LoginManager() {
    }

    public static DatabaseSpec getStorageTable() {
        return new SessionStore.SessionTable();
    }

    public static synchronized void init(DatabaseManager db) {
        databaseManager = db;
        session = new UserSession(new SessionStore(db));
    }

    public static DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public static UserSession getSession() {
        return session;
    }

    public static UserSession getUserSession() {
        return session;
    }

    public static UserSession getInstance() {
        return session;
    }

    public static synchronized UserSession getAccountStorage() {
        if (accountStorage == null) {
            accountStorage = new UserSession(new SessionStore(AppPaths.dbDir + "account_session"));
        }
        return accountStorage;
    }

    public static UserSession getDefault() {
        return getAccountStorage();
    }

    public static Listener getListener() {
        return listener;
    }
}
