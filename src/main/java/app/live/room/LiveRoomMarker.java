/*
 * Declares an empty final class with no fields or methods.
 */
package app.live.room;

public final class LiveRoomMarker {
}
