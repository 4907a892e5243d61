/*
 * Immutable holder pairing a string key and value with an integer kind.
 */
package media.info;

public class StreamInfo {
    public final String key;
    public final String value;
    public final int kind;

    public StreamInfo(String key, String value, int kind) {
        this.key = key;
        this.value = value;
        this.kind = kind;
    }
}
