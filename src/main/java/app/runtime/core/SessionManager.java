/*
 * Opens the app database and restores the logged-in user in a static initializer, so all of this
 * happens once, on first use of the class. Table specs are gathered by name, handed to three
 * services, then opened together; a failed open throws. The resulting session gets a
 * SessionEventListener, then the stored uid is restored only if an account name exists for it.
 */
package app.runtime.core;

import com.dorvinia.lizhifm.lzlogan.Logz;

import sdk.platform.base.util.common.AppPaths;
import upload.storage.UploadStorage;
import common.util.StringUtils;
import app.database.DatabaseManager;
import app.database.DatabaseSpec;
import app.navigation.api.ServiceLocator;
import app.session.store.LoginManager;
import app.session.store.UserSession;

import java.io.File;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

public final class SessionManager {
    /**
     * Table specs keyed by table name; a later spec with the same name replaces the earlier one.
     */
    public static final HashMap<String, DatabaseSpec> handlers = new HashMap<>();

    public static UserSession session;
    public static final SessionManager INSTANCE = new SessionManager();

    @NotNull
    public static UserSession getSession() {
        return session;
    }

    static {

        File dbFile = new File(AppPaths.dbDir);
        if (!dbFile.exists()) {
            dbFile.mkdirs();
        }

        DatabaseManager databaseManager = DatabaseManager.getInstance();
        DatabaseSpec t = LoginManager.getStorageTable();
        Intrinsics.checkExpressionValueIsNotNull(t, "t");
        String name = t.getName();
        Intrinsics.checkExpressionValueIsNotNull(name, "t.name");
        handlers.put(name, t);
        DatabaseSpec uploads = new UploadStorage.UploadTable();
        handlers.put(uploads.getName(), uploads);

        // These services receive the same map before the database opens, so the open call sees
        // whatever it holds afterwards.
        ServiceLocator.activityPayHandler.updateExtras(handlers);
        ServiceLocator.paycenterService.updateConfig(handlers);
        ServiceLocator.roomService.updateParams(handlers);

        boolean opened = databaseManager.openDatabase(AppPaths.getDbPath(), null, 6, handlers);
        if (!opened) {
            throw new RuntimeException("mSqlDB.openDatebase fail");
        } else {
            LoginManager.init(databaseManager);
            UserSession userSession = LoginManager.getSession();
            Intrinsics.checkExpressionValueIsNotNull(userSession, "LzSession.getSession()");
            session = userSession;
            session.addListener(new SessionEventListener());

            // Takes the stored uid, falling back to the session's last uid when it is 0; with
            // stored 0 and last uid 42, uid becomes 42 and is kept only if account value 2 for 42
            // is non-empty, else the session is cleared and the stored key reset to 0.
            Long uid = LoginManager.getAccountStorage().getValue(16, 0L);
            if (uid != null && uid == 0L)
                uid = session.getLastUid();

            // A uid still 0 after the fallback skips the restore entirely.
            if (uid == null || uid != 0L) {
                UserSession curSession = session;
                Intrinsics.checkExpressionValueIsNotNull(uid, "sessionUid");
                String accountName = (String) curSession.getAccountValue(uid, 2);
                if (StringUtils.isNullOrEmpty(accountName)) {
                    Logz.tag("SessionManager").debug("name of acc stg not set: uid=%d", uid);
                    session.clearSession();
                    session.setValue(16, 0L);
                } else {
                    session.setSessionUid(uid);
                }
            }
        }
    }

}
