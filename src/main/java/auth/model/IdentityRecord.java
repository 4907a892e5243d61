/*
 * Holds one record of public int and boolean fields and has no behavior of its own. Two
 * constructors fill the fields, and the shorter one sets ok to false.
 */
package auth.model;

public class IdentityRecord {
    public int code;
    public int kind;
    public int level;
    public int count;
    public boolean enabled;
    public int timeout;
    public boolean ok;

    /**
     * Keep the argument order in mind: the seven-argument constructor takes ok before timeout,
     * unlike the field order.
     */
    public IdentityRecord(int code, int kind, int level, int count, boolean enabled, int timeout) {
        this(code, kind, level, count, enabled, false, timeout);
    }


    public IdentityRecord(int code, int kind, int level, int count, boolean enabled, boolean ok, int timeout) {
        this.code = code;
        this.kind = kind;
        this.level = level;
        this.count = count;
        this.enabled = enabled;
        this.ok = ok;
        this.timeout = timeout;
    }
}
