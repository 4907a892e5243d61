/*
 * List row model for one seat: index, status, occupancy, timestamp and the seated user.
 */
package live.channel.model;

import app.model.LiveUser;
import common.list.adapter.ListItem;

public class LiveSeatInfo implements ListItem {

    public int seatIndex;
    public int status;
    public boolean occupied;
    /** 时间戳 */
    public long timestamp;
    public LiveUser seatUser;

}
