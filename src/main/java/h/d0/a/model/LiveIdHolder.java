/*
 * Wraps a single long live id in a mutable object.
 */
package h.d0.a.model;

public class LiveIdHolder {
    public long id ;
    public LiveIdHolder(long id) {
        this.id = id;
    }
}
