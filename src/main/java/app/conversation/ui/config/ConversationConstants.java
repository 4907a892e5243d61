/*
 * Holds one shared constant, a page size of 20.
 */
package app.conversation.ui.config;

public final class ConversationConstants {

    public static final int PAGE_SIZE = 20;

}
