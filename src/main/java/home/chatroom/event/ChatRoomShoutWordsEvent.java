/*
 * Field-less signal event, received on the main thread by ChatRoomShoutWordSvgaLayout.
 */
package home.chatroom.event;

public final class ChatRoomShoutWordsEvent {
}
