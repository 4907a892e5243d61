/*
 * Two push type values, kept as strings rather than ints.
 */
package app.push.config;

public final class PushTypes {
    public static final String typeOne = "1";
    public static final String typeTwo = "2";
}
