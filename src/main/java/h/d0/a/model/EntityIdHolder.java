/*
 * Wraps a single long entity id in a mutable object.
 */
package h.d0.a.model;

public class EntityIdHolder {
    public long id ;
    public EntityIdHolder(long id) {
        this.id = id;
    }
}
