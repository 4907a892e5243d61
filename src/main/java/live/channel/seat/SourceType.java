/*
 * Groups four string constants as fields of an annotation type, used as source labels.
 */
package live.channel.seat;

public @interface SourceType {
    String sourceLivefeed = "livefeed";
    String sourceCollect = "collect";
    String sourcePush = "push";
    String sourceOthers = "others";
}
