package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.keyvalue.KeyValue;
import app.keyvalue.KeyValueStore;
import sdk.platform.AppContext;

/**
 * The app's SQLite store: a new file gets every table of its specs, a later version upgrades the
 * tables that were there, and table observers hear of changes only once the transaction holding
 * them ends with its own ticket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatabaseManagerTest {

    private String path;
    private HashMap<String, DatabaseSpec> specs;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        path = new File(app.getFilesDir(), "app.db").getPath();
        specs = new HashMap<>();
        specs.put(KeyValueStore.SHARE_TABLE, new KeyValueStore.KeyValueTable());
    }

    private int indexCount(DatabaseManager manager) {
        Cursor cursor = manager.rawQuery("SELECT name FROM sqlite_master WHERE type='index' AND name='key'", null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void newFileGetsItsTablesAndALaterVersionUpgradesThem() {
        DatabaseManager manager = DatabaseManager.getInstance();
        assertTrue(manager.openDatabase(path, null, 60, specs));

        KeyValueStore store = KeyValueStore.getInstance();
        KeyValue first = new KeyValue();
        first.key = "live_bg_music";
        first.value = "a.mp3";
        store.put(first);
        KeyValue second = new KeyValue();
        second.key = "live_bg_music";
        second.value = "b.mp3";
        store.put(second);
        assertEquals("b.mp3", store.get("live_bg_music").value);
        assertNull(store.get("missing"));
        assertEquals(0, indexCount(manager));

        // Reopening at version 69 runs the share table's upgrade, which adds its unique index.
        assertTrue(manager.openDatabase(path, null, 69, specs));
        assertEquals(1, indexCount(manager));
        assertEquals("b.mp3", store.get("live_bg_music").value);
    }

    @Test
    public void observersHearChangesOnlyWhenTheTransactionEnds() {
        DatabaseManager manager = DatabaseManager.getInstance();
        assertTrue(manager.openDatabase(path, null, 60, specs));
        List<String> heard = new ArrayList<>();
        DatabaseObserver observer = new DatabaseObserver(manager) {
        };
        observer.addListener(heard::add);

        int ticket = manager.beginTransaction();
        assertTrue(ticket >= 0);
        assertEquals(-1, manager.beginTransaction());
        observer.notify(KeyValueStore.SHARE_TABLE);
        ShadowLooper.idleMainLooper();
        assertTrue(heard.isEmpty());

        manager.endTransaction(ticket + 1);
        ShadowLooper.idleMainLooper();
        assertTrue(heard.isEmpty());

        assertEquals(0, manager.setTransactionSuccessful(ticket));
        manager.endTransaction(ticket);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(KeyValueStore.SHARE_TABLE), heard);
    }
}
