/*
 * Base for observers that fan table-change events out to StringListener callbacks, each registered
 * together with a Looper (the main looper by default). Constructing one with a manager registers
 * it there, so the manager's transactions pause and later resume its dispatcher. notify queues a
 * table name and then flushes the dispatcher.
 */
package app.database;

import android.os.Looper;

public abstract class DatabaseObserver {

    public ListenerDispatcher<StringListener, String> dispatcher = new ListenerDispatcher<StringListener, String>() {
        @Override
        public void dispatch(StringListener listener, String s) {
            listener.onEvent(s);
        }
    };

    public DatabaseObserver(DatabaseManager manager) {
        if (manager != null) {
            manager.registerListener(this);
        }
    }

    public void addListener(StringListener listener) {
        this.dispatcher.register(listener, Looper.getMainLooper());
    }

    public void addListener(StringListener listener, Looper looper) {
        this.dispatcher.register(listener, looper);
    }

    /**
     * The star stands for every table.
     */
    public void notifyAllTables() {
        notify("*");
    }

    public void notify(String s) {
        this.dispatcher.addListener(s);
        this.dispatcher.flushDispatch();
    }

    public void pause() {
        this.dispatcher.suspendDispatch();
    }

    public void removeListener(StringListener listener) {
        this.dispatcher.unregister(listener);
    }

    public void resume() {
        this.dispatcher.resumeDispatch();
    }
}
