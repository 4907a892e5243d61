/*
 * Flattens a RedMarch live-card message into plain public fields for one live-room card. Each
 * field is copied only when the message marks it present, so missing fields keep Java defaults.
 * The low-quality URL falls back to the high-quality one, tags are copied into a fresh list, and
 * isNotLive reads the copied state.
 */
package app.client.feature.home.live.data.model;

import com.alletec.redmarch.RedMarchModels;

import java.util.ArrayList;
import java.util.List;

public class LiveCard {

    public long liveId;
    public String name;
    public String image;
    public String jockey;
    public int state;
    public String lowUrl;
    public String highUrl;
    public int totalListeners;
    public List<String> tags;

    public long totalPersonListeners;
    public String waveband;

    public LiveCard(RedMarchModels.marLiveCard library) {
        if (library.hasId()) {
            this.liveId = library.getId();
        }
        if (library.hasName()) {
            this.name = library.getName();
        }
        if (library.hasImage()) {
            this.image = library.getImage();
        }
        if (library.hasJockey()) {
            this.jockey = library.getJockey();
        }
        if (library.hasState()) {
            this.state = library.getState();
        }
        if (library.hasHighUrl()) {
            this.highUrl = library.getHighUrl();
        }
        // Seeding lowUrl from highUrl means a message carrying only a high URL still yields a low
        // URL. With highUrl only, lowUrl equals highUrl; with neither, both stay null.
        this.lowUrl = this.highUrl;
        if (library.hasLowUrl()) {
            this.lowUrl = library.getLowUrl();
        }
        if (library.hasTotalListeners()) {
            this.totalListeners = library.getTotalListeners();
        }
        // When the message has no tags, tags stays null rather than becoming an empty list, so
        // readers must null-check it.
        if (library.getTagsCount() > 0) {
            this.tags = new ArrayList<>();
            this.tags.addAll(library.getTagsList());
        }
    }

    /**
     * Any state other than 1 counts as not live, including the default 0 when the message set no
     * state.
     */
    public boolean isNotLive() {
        return state != 1;
    }

    @Override
    public String toString() {
        // The liveId field is printed under the key "id".
        return "LiveCard{" +
                "id=" + liveId +
                ", name='" + name + '\'' +
                ", image='" + image + '\'' +
                ", jockey='" + jockey + '\'' +
                ", state=" + state +
                ", lowUrl='" + lowUrl + '\'' +
                ", highUrl='" + highUrl + '\'' +
                ", totalListeners=" + totalListeners +
                ", tags=" + tags +
                ", totalPersonListeners=" + totalPersonListeners +
                ", waveband='" + waveband + '\'' +
                '}';
    }
}
