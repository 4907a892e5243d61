/*
 * Defines a selectable list of LiveGiftEffect items. The view switches among loading, items, empty
 * and error states and reports the current selection. ItemSelectCallback receives each pick and
 * says whether several items may be selected.
 */
package live.fchannel.contract;

import java.util.List;

import app.live.gift.LiveGiftEffect;

public interface ItemListContract {
    interface ItemSelectCallback {
        void onItemSelected(LiveGiftEffect item);

        boolean isMultiSelect();
    }

    interface ItemListView {
        void showLoading();

        void showItems(List<LiveGiftEffect> items);

        void showEmpty();

        void hideEmpty();

        void showError();

        void clearItems();

        LiveGiftEffect getSelectedItem();
    }
}
