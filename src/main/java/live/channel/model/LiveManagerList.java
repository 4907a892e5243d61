/*
 * Pairs a total count with one list of LiveManager entries.
 */
package live.channel.model;

import java.util.List;

public class LiveManagerList {

    public int total;
    public List<LiveManager> managers;
}
