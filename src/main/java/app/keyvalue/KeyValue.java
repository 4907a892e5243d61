/*
 * Mutable pair of key and value strings that KeyValueStore reads and writes as one row.
 */
package app.keyvalue;

public class KeyValue {

    public String key;
    public String value;

}
