/*
 * List row model holding a raw liveManagerInfo message with its muted flag, role and position.
 */
package live.channel.model;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import common.list.adapter.ListItem;

public class LiveManagerItem implements ListItem {

    public boolean muted;
    public int role;
    public LZModelsPtlbuf.liveManagerInfo info;
    public int index;



}
