/*
 * Holds integer code constants under one class, with a Kotlin-style Companion that has no members
 * of its own. The values do not follow name order; for example, SEARCH_CODE_6 is 24600 while
 * SEARCH_CODE_7 is 24599, so compare against the named constant rather than a position.
 */
package app.search.constants;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SearchCodes {
    public static final int SEARCH_CODE_1 = 24577;
    public static final int SEARCH_CODE_2 = 24579;
    public static final int SEARCH_CODE_3 = 24580;
    public static final int SEARCH_CODE_4 = 24585;
    public static final int SEARCH_CODE_5 = 5666;
    public static final int SEARCH_CODE_6 = 24600;
    public static final int SEARCH_CODE_7 = 24599;
    public static final int SEARCH_CODE_8 = 24602;
    public static final int SEARCH_CODE_9 = 24603;
    public static final int SEARCH_CODE_10 = 24604;
    public static final int SEARCH_CODE_11 = 24605;
    public static final int SEARCH_CODE_12 = 24606;
    public static final int SEARCH_CODE_OTHER = 4614;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        /**
         * Satisfies the synthetic marker-constructor pattern and simply delegates to the
         * no-argument constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
