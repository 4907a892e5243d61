/*
 * Gives a name to opcode 24584, which AccountTokenRpc passes to setOP as a literal.
 */
package app.account.rpc;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TaskCodes {
    public static final int OPCODE_VERIFY_ACCOUNT_TOKEN = 24584;
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
