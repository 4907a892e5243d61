/*
 * List adapter that shows an array of strings, one text row each, and reuses recycled rows through
 * a view holder kept in the tag.
 */
package ui.dialog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alletec.redmarch.common.R;

public class PopupArrayAdapter extends BaseAdapter {

    public Context context;

    /**
     * Must be non-null, since getCount and getItem index it directly; positions outside the array
     * throw.
     */
    public String[] items;

    public PopupArrayAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and the TextView lookup happen only for a new row; recycled rows keep their
        // holder in the tag, so the lookup runs once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.common_popup_array_adapter_item, null);
            ItemHolder ih = new ItemHolder();
            ih.textView = (TextView) convertView.findViewById(R.id.popup_item_text);
            convertView.setTag(ih);
        }
        final ItemHolder ih = (ItemHolder) convertView.getTag();
        final String item = getItem(position);
        ih.textView.setText(item);
        return convertView;
    }

    public static class ItemHolder {
        public TextView textView;
    }
}
