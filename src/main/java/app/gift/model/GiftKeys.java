/*
 * Holds two string prefixes, one named for panel keys and one for send keys, along with an empty
 * companion whose constructors do nothing else.
 */
package app.gift.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;

public final class GiftKeys {
    @NotNull
    public static final String PANEL_PREFIX = "giftPanel-";
    @NotNull
    public static final String SEND_PREFIX = "giftSend-";

    public static final Companion COMPANION = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
