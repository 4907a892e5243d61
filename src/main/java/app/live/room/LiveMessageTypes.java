/*
 * Names eleven integer message-type codes as public constants with no behavior. They are
 * compile-time constants, so code using them inlines the numbers.
 */
package app.live.room;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LiveMessageTypes {
    public static final int MSG_CODE_ONE = 4882;
    public static final int MSG_CODE_TWO = 4614;
    public static final int MSG_CODE_THREE = 4609;
    public static final int MSG_CODE_FOUR = 4618;
    public static final int MSG_CODE_FIVE = 4615;
    public static final int MSG_CODE_SIX = 4625;
    public static final int MSG_CODE_SEVEN = 4640;
    public static final int MSG_CODE_EIGHT = 4616;
    public static final int MSG_CODE_NINE = 4617;
    public static final int MSG_CODE_TEN = 4642;
    public static final int MSG_CODE_ELEVEN = 24599;
    /**
     * The companion has no members, and its marker constructor only calls the no-argument one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
