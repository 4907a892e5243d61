/*
 * Declares a single no-argument destroy() method for implementing types to provide.
 */
package app.imagepicker2;

public interface Destroyable {
    void destroy();
}
