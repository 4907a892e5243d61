/*
 * Wraps a live card with its badge text and lower-left badge as a list item. The nested LiveCard
 * and CardBadge are built from a RedMarch media-card message only when that part is present.
 */
package app.client.feature.home.live.data.model;

import com.alletec.redmarch.RedMarchModels;

import common.list.adapter.ListItem;

public class LiveMediaCard implements ListItem {

    public LiveCard liveCard;
    public String badgeText;
    /**
     * Neither constructor sets this flag, so it starts false.
     */
    public boolean flagged;
    public CardBadge leftBottomBadge;

    /**
     * Leaves every field null or false.
     */
    public LiveMediaCard() {

    }

    public LiveMediaCard(RedMarchModels.marLiveMediaCard library) {
        if (library.hasLive()) {
            this.liveCard = new LiveCard(library.getLive());
        }
        if (library.hasBadgeText()) {
            this.badgeText = library.getBadgeText();
        }
        if (library.hasLeftBottomBadge()) {
            this.leftBottomBadge = new CardBadge(library.getLeftBottomBadge());
        }
    }
}
