/*
 * Holds the database version constant, 6, and a static instance of an empty nested Marker class.
 */
package app.performance.store;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DatabaseConfig {
    public static final int DB_VERSION = 6;

    public static final Marker instance = new Marker(null);

    public static final class Marker {
        public Marker() {
        }

        public Marker(DefaultConstructorMarker marker) {
            this();
        }
    }

}
