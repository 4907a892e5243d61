/*
 * Shows a list of gift recipients as selectable items and keeps selectedItems in step with each
 * record's selected flag, with at least one record selected. Clicks arrive through the listener
 * that onBindViewHolder attaches to every item view. toggleSelectAll switches between selecting
 * all records and selecting only the first, and setItemsAndSelect replaces the list and picks a
 * single record.
 */
package app.gift.panel;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.gift.model.GiftRecord;

import com.alletec.redmarch.gift.view.adapter.GiftPanelUserItemView;

import java.util.ArrayList;
import java.util.List;

public class GiftUserAdapter extends RecyclerView.Adapter<GiftUserAdapter.GiftUserViewHolder> {

    public List<GiftRecord> items = new ArrayList<>();
    public List<GiftRecord> selectedItems = new ArrayList<>();
    /**
     * Returns true only when it flipped the flag; it refuses a null item and refuses to deselect
     * the last selected record.
     */
    public OnUserItemClickListener itemClickListener =
        (GiftRecord item) -> {
            if (item == null) {
                return false;
            }

            // 最少选择一个
            if (item.selected) {
                if (selectedItems.size() == 1) {
                    return false;
                }
                // The list is updated together with the flag below, so both describe the same
                // state once the call returns.
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }

            item.selected = !item.selected;
            return true;
        };

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public List<GiftRecord> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Compares counts only, so it depends on selectedItems holding each selected record once.
     */
    public boolean isAllSelected() {
        if ((items != null) && (selectedItems != null) && (selectedItems.size() == items.size())) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(GiftUserViewHolder holder, int position) {
        GiftRecord bean = items.get(position);
        holder.userItemView.setOnItemClickListener(itemClickListener);
        holder.userItemView.setData(bean);
    }

    @Override
    public GiftUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GiftPanelUserItemView itemView = new GiftPanelUserItemView(parent.getContext());
        return new GiftUserViewHolder(itemView);
    }

    public void toggleSelectAll() {
        // With an empty list nothing changes and no refresh is sent.
        if (items.size() == 0) {
            return;
        }

        // Example: with 3 records all selected, only the first stays selected; with 2 of 3
        // selected, all 3 become selected.
        if (selectedItems.size() == items.size()) {
            selectedItems.clear();

            boolean isFirst = true;
            for (GiftRecord item :
                items) {
                if (isFirst) {//单选模式，最少选中一个
                    item.selected = true;
                    selectedItems.add(item);
                    isFirst = false;
                } else {
                    item.selected = false;
                }
            }
        } else {
            selectedItems.clear();
            for (GiftRecord item :
                items) {
                item.selected = true;
                selectedItems.add(item);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 根据具体的组，进行选择处理，找不到就默认选择第一个
     */
    public int setItemsAndSelect(List<GiftRecord> items, long optionGroupId) {
        this.items = items;
        selectedItems.clear();

        boolean selectedFlag = false;
        // An id of 0 picks the first record at index 0 and stops the loop.
        boolean selectAll = optionGroupId == 0;
        int selectedIndex = 0;
        for (GiftRecord item : items) {
            if (selectAll) {
                item.selected = true;
                selectedItems.add(item);
                selectedFlag = true;
                break;
            }

            // Matches against the record's timestamp; with timestamps [10, 20, 30] and id 20, the
            // second record is selected and 1 is returned.
            if (item.timestamp == optionGroupId) {
                item.selected = true;
                selectedItems.add(item);
                selectedFlag = true;
                break;
            }

            selectedIndex++;
        }

        // With no match the loop has counted every record, so the index is reset to 0 and the
        // first record is selected; id 99 over three records returns 0.
        if (!selectedFlag && items != null && items.size() > 0) {
            items.get(0).selected = true;
            selectedItems.add(items.get(0));
            selectedIndex = 0;
        }

        notifyDataSetChanged();
        // Index of the single record selected by this call.
        return selectedIndex;
    }

    public static class GiftUserViewHolder extends RecyclerView.ViewHolder {

        public GiftPanelUserItemView userItemView;

        public GiftUserViewHolder(View itemView) {
            super(itemView);
            this.userItemView = (GiftPanelUserItemView) itemView;
        }
    }

    public interface OnUserItemClickListener {
        boolean onItemClick(GiftRecord item);
    }
}
