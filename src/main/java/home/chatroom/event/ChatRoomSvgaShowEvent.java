/*
 * Field-less signal event, received on the main thread by ChatRoomActivity's handler.
 */
package home.chatroom.event;

public final class ChatRoomSvgaShowEvent {
}
