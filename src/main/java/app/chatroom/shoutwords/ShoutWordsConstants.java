/*
 * Holds the message type number that ShoutWordTextMessage's MessageTag uses. The companion
 * declares no members.
 */
package app.chatroom.shoutwords;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShoutWordsConstants {
    public static final int MESSAGE_TYPE = 10002;
    public static final Companion companion = new Companion(null);


    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
