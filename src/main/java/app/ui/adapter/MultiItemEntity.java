/*
 * Pairs an integer view type with an untyped payload, so one list can hold mixed rows.
 */
package app.ui.adapter;

import app.ui.entity.ItemTypeProvider;

/**
 * 统一模型
 */
public class MultiItemEntity implements ItemTypeProvider {

   public int itemType;
   public  Object item;

    public MultiItemEntity(int itemType, Object item) {
        this.itemType = itemType;
        this.item = item;
    }

    /**
     * Unchecked cast: a wrong expected type fails with ClassCastException where the caller assigns
     * the result.
     */
    public <T> T getItem() {
        return item == null ? null : (T)item;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

}
