/*
 * Describes a database by name, creation SQL statements and an upgrade hook.
 */
package app.database;

public interface DatabaseSpec {
    void onUpgrade(DatabaseManager db, int oldVersion, int newVersion);

    String[] onCreate();

    String getName();
}
