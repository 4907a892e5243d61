/*
 * Holds one shared constant, a list cap of 20 items.
 */
package app.conversation.contract;

public final class ListConstants {

    public static final int MAX_ITEMS = 20;

}
