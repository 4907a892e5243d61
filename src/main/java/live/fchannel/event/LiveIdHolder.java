/*
 * Mutable public holder for a single live id, set at construction.
 */
package live.fchannel.event;

public class LiveIdHolder {
    
    public long liveId;

    public LiveIdHolder(long liveId) {
        this.liveId = liveId;
    }
}
