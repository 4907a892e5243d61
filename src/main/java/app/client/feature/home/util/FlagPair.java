/*
 * Holds two mutable boolean flags; the one-argument constructor sets the second flag to true.
 */
package app.client.feature.home.util;

public class FlagPair {
    public boolean first;
    public boolean second;

    public FlagPair(boolean first) {
        this(first, true);
    }

    public FlagPair(boolean first, boolean second) {
        this.first = first;
        this.second = second;
    }
}
