/*
 * Shows the saved sound-effect list for editing and lets rows be inserted or removed by position.
 * The list is the same object that SongCache loaded, so edits change the cache's in-memory list at
 * once. They reach preferences only when saveSongs is called.
 */
package app.live.soundconsole;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.live.soundcache.SongCache;

import com.alletec.redmarch.common.ui.widget.IconFontTextView;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.sdk.platformtools.utils.audio.SongInfo;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectListAdapter extends BaseAdapter {
  public List<SongInfo> songs = new ArrayList<>();

  public Context context;

  public SoundEffectListAdapter(Context context) {
    this.context = context;
    // Replaces the empty list set at the field with the object from the cache.
    songs = SongCache.getInstance().reloadSongs();
  }

  /**
   * The position must be between 0 and the list size inclusive, or List.add throws.
   */
  public void addSong(SongInfo song, int position) {
    songs.add(position, song);
    notifyDataSetChanged();
  }

  public void removeSong(int position) {
    songs.remove(position);
    notifyDataSetChanged();
  }

  /**
   * Persists the current order and contents through SongCache.
   */
  public void saveSongs() {
    SongCache.getInstance().saveSongs(this.songs);
  }

  @Override
  public int getCount() {
    return songs.size();
  }

  @Override
  public Object getItem(int position) {
    return songs.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row's position serves as its id, so ids shift when songs are added or removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    SongInfo songInfo = (SongInfo) getItem(position);
    ViewHolder holder;
    // Rows are inflated once and then reused; the holder kept in the tag saves repeated
    // findViewById lookups.
    if (convertView == null) {

      holder = new ViewHolder();

      convertView = LayoutInflater.from(context).inflate(R.layout.live_item_sound_effect_edit,
          null);
      holder.dragHandle = (IconFontTextView) convertView.findViewById(R.id.iftv_drag_handle);
      holder.nameView = (TextView) convertView.findViewById(R.id.tv_sound_effect_name);
      convertView.setTag(holder);

    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // Every ".mp3" in the name is removed, so "clap.mp3" shows as "clap". Other extensions such as
    // ".wav" stay visible.
    holder.nameView.setText(songInfo.getName().replace(".mp3", ""));

    return convertView;
  }

  public class ViewHolder {
    public TextView nameView;
    public IconFontTextView dragHandle;
  }

}
