/*
 * Holds the prefix shared by the effect module's log tags.
 */
package app.effect.log;

public class LogTag {

    public static final String PREFIX = "giftprocess-";
}
