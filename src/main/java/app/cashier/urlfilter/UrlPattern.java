/*
 * Models a URL pattern as one of three variants of an abstract base that has no members of its
 * own: Exact holds a pattern string and compares by value, while MatchNone and MatchAll hold
 * nothing and compare by identity. Nothing here tests a URL against a pattern; the classes only
 * carry and compare values.
 */
package app.cashier.urlfilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class UrlPattern {
    public static final class Exact extends UrlPattern {

        @NotNull public final String urlPattern;

        public Exact(@NotNull String urlPattern) {
            this.urlPattern = urlPattern;
        }

        @NotNull
        public final String getUrlPattern() {
            return urlPattern;
        }

        @NotNull
        public final String component1() {
            return urlPattern;
        }

        @NotNull
        public final Exact copy(@NotNull String urlPattern) {
            return new Exact(urlPattern);
        }

        @Override
        public boolean equals(@Nullable Object __other) {
            // An Exact is equal to another object only when that object is also an Exact with an
            // equal string, with null matching null; MatchAll, MatchNone and other types are never
            // equal to it.
            if (this != __other) {
                if (__other instanceof Exact) {
                    Exact other = (Exact) __other;
                    if (urlPattern == null ? other.urlPattern == null : urlPattern.equals(other.urlPattern)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal strings give equal hashes, and a null pattern hashes
            // to 0.
            String pattern = urlPattern;
            return pattern != null ? pattern.hashCode() : 0;
        }

        @Override
        @NotNull
        public String toString() {
            return "UrlPattern(urlPattern=" + urlPattern + ")";
        }
    }

    public static final class MatchNone extends UrlPattern {
        /**
         * Two separately created MatchNone objects are unequal, so a comparison only succeeds
         * against the same instance.
         */
        @Override
        public final boolean equals(@Nullable Object __other) {
            return this == __other;
        }

        @Override
        public final int hashCode() {
            return System.identityHashCode(this);
        }
    }

    public static final class MatchAll extends UrlPattern {

        @Override
        public final boolean equals(@Nullable Object __other) {
            return this == __other;
        }

        @Override
        public final int hashCode() {
            return System.identityHashCode(this);
        }
    }
}
