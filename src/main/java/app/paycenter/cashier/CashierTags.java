/*
 * Holds the log tag "Cashier", the same text as CashierConstants.cashierTag; CashierInitTask logs
 * under this tag. The Companion has no members.
 */
package app.paycenter.cashier;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Cashier-specific tags.
 */
public final class CashierTags {

    @NotNull
    public static final String tag = "Cashier";

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
