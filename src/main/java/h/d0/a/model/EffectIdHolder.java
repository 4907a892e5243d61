/*
 * Wraps a single long effect id in a mutable object.
 */
package h.d0.a.model;

public class EffectIdHolder {
    public long id ;
    public EffectIdHolder(long id) {
        this.id = id;
    }
}
