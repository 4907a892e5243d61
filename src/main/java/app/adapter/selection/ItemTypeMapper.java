/*
 * Maps adapter item types to layout resource ids and works out the type of each list item. Layouts
 * are registered either one type at a time with setType, or by position with setTypes, where index
 * i becomes type i. Using both modes on one mapper throws a RuntimeException, whichever comes
 * first. getItemType returns NO_TYPE for a null item and otherwise the subclass's resolveType
 * result. getMappedType then turns that type into a layout id through the shared typeMap.
 */
package app.adapter.selection;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import java.util.List;

public abstract class ItemTypeMapper<T> {

    public boolean usingSingleType;
    public boolean usingArrayTypes;
    public static final int NO_TYPE = -255;
    public SparseIntArray typeMap;

    public ItemTypeMapper(SparseIntArray typeMap) {
        this.typeMap = typeMap;
    }

    public ItemTypeMapper() {
    }

    private void putType(int type, @LayoutRes int resId) {
        if (typeMap == null) {
            typeMap = new SparseIntArray();
        }
        typeMap.put(type, resId);
    }

    private void checkModeConflict(boolean modeRegistered) {
        if (modeRegistered) {
            throw new RuntimeException("Don't mess two register mode");
        }
    }

    public ItemTypeMapper setType(int type, @LayoutRes int layoutId) {
        usingSingleType = true;
        checkModeConflict(usingArrayTypes);
        putType(type, layoutId);
        return this;
    }

    public ItemTypeMapper setTypes(@LayoutRes int... layoutIds) {
        usingArrayTypes = true;
        checkModeConflict(usingSingleType);
        for (int i = 0; i < layoutIds.length; i++) {
            putType(i, layoutIds[i]);
        }
        return this;
    }

    public final int getItemType(List<T> data, int position) {
        T t = data.get(position);
        return t != null ? resolveType(t) : NO_TYPE;
    }

    public abstract int resolveType(T t);

    // -404 when no layout was registered for the type
    public final int getMappedType(int type) {
        return typeMap.get(type, -404);
    }
}
