/*
 * List adapter that shows a fixed array of strings as popup rows. Each row is one inflated text
 * item.
 */
package authentication.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvinia.lizhifm.authenticationsdk.R;

public class PopupArrayAdapter extends BaseAdapter {

  public Context context;
  public String[] items;

  public PopupArrayAdapter(Context context, String[] items) {
    this.context = context;
    this.items = items;
  }

  @Override public String getItem(int position) {
    return items[position];
  }

  /**
   * Every row reports id 0, so callers cannot tell items apart by id.
   */
  @Override public long getItemId(int position) {
    return 0;
  }

  @Override public int getCount() {
    return items.length;
  }

  @Override public View getView(int i, View convertView, ViewGroup viewgroup) {
    // A new row is inflated only when there is no recycled view. Its holder is stored as the
    // view's tag, so recycled rows skip the findViewById lookup.
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.component_authentication_popup_array_adapter_item, null);
      ViewHolder holder = new ViewHolder();
      holder.textView = (TextView) convertView.findViewById(R.id.popup_item_text);
      convertView.setTag(holder);
    }
    ViewHolder holder = (ViewHolder) convertView.getTag();
    holder.textView.setText(getItem(i));
    return convertView;
  }

  public static class ViewHolder {
    public TextView textView;
  }
}
