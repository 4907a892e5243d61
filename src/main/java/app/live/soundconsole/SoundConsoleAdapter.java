/*
 * Binds SoundItem rows for the sound console list and tracks which single item is selected. Each
 * row shows the item's icon and name, a select mark when it is selected, and a marker for
 * adjustable sounds.
 */
package app.live.soundconsole;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.image.loader.ImageLoaderDelegate;
import app.live.soundmodel.SoundItem;
import com.alletec.redmarch.live.R;

import java.util.List;

import ui.dialog.adapter.BaseListAdapter;
import ui.dialog.adapter.ViewCache;

public class SoundConsoleAdapter extends BaseListAdapter<SoundItem> {

  public SoundConsoleAdapter(List<SoundItem> items) {
    super(items);
  }

  @Override
  public View createItemView(ViewGroup parent, int viewType) {
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.live_fragment_sound_console_item, parent, false);
  }

  /**
   * Returns the first item marked selected. If none is marked it falls back to item 0, and it
   * gives null only for a null or empty list.
   */
  public SoundItem getSelectedItem() {
    if (items == null || items.size() == 0) {
      return null;
    }
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).selected) {
        return items.get(i);
      }
    }
    return items.get(0);
  }

  @Override
  public void bindItem(ViewCache cache, int position, SoundItem item) {
    ImageLoaderDelegate.getInstance().displayResource(item.iconRes, cache.findImageView(R.id.item_image));
    cache.setText2(R.id.item_name, item.name);
    cache.findView(R.id.fl_select_icon).setVisibility(item.selected ? View.VISIBLE : View.GONE);
    cache.findView(R.id.item_is_adjustable).setVisibility(item.adjustable ? View.VISIBLE : View.GONE);
  }

  /**
   * Marks only the item at position as selected; a position out of range clears every mark.
   */
  public void selectItem(int position) {
    for (int i = 0; i < items.size(); i++) {
      items.get(i).selected = (i == position);
    }
    notifyDataSetChanged();
  }
}
