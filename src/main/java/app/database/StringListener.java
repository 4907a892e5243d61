/*
 * Callback that receives each table name passed to a DatabaseObserver's notify.
 */
package app.database;

public interface StringListener {
    void onEvent(String table);
}
