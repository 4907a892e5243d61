/*
 * Copies a badge's optional text out of a RedMarch card-badge message into a list item. The text
 * stays null when the message carries none.
 */
package app.client.feature.home.live.data.model;

import com.alletec.redmarch.RedMarchModels;

import common.list.adapter.ListItem;

public class CardBadge implements ListItem {
    public String text;

    public CardBadge(RedMarchModels.marCardBadge library) {
        if (library.hasText()) {
            this.text = library.getText();
        }
    }
}
