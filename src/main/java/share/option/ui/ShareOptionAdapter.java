/*
 * Adapter for a list of share options. It turns each ShareItem into a recycled item view showing a
 * subtitle and an icon-font glyph on a round background. updateItem copies new values into the
 * matching item it already holds, then refreshes the list.
 */
package share.option.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorvinia.lizhifm.share.base.R;
import com.dorvinia.lizhifm.share.base.views.ShareIconFontTextView;

import sdk.platform.AppContext;

import share.ui.ShareOptionsPopup.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareOptionAdapter extends BaseAdapter {
    public Context context;
    public List<ShareItem> items = new ArrayList<ShareItem>();

    public ShareOptionAdapter(Context c, List<ShareItem> items)
    {
        this.context = c;
        this.items = items;
    }

    /**
     * Matches by equals, which contains and indexOf both use. Only sortOrder and subtitle are
     * copied into the stored instance, and an item not in the list is ignored.
     */
    public void updateItem(ShareItem item)
    {
        if(!items.contains(item)) return;
        ShareItem shareItem = items.get(items.indexOf(item));
        shareItem.sortOrder = item.sortOrder;
        shareItem.subtitle = item.subtitle;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Gives each row the item's own itemId, so the id depends on the item rather than its
        // position.
        return items.get(i).itemId;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates and looks up the child views once per new row. Recycled rows reuse the holder
        // kept in the view's tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.share_more_option_item, viewGroup, false);
            holder = new ViewHolder();
            holder.iconLayout = view.findViewById(R.id.icon_layout);
            holder.iconFont = view.findViewById(R.id.txt_iconfont);
            holder.textView = view.findViewById(R.id.more_option_item_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        holder.bind(items.get(i));
        return view;
    }

    public class ViewHolder
    {
        public FrameLayout iconLayout;
        public ShareIconFontTextView iconFont;
        public TextView textView;

        public void bind(ShareItem shareItem)
        {

            // The item's title is shown as the icon-font glyph and its subtitle as the label text.
            if (shareItem == null) return;
            textView.setText(shareItem.subtitle);
            iconFont.setText(shareItem.title);
            // A color of 0 means none was set, so the default color is used. Likewise an iconResId
            // of 0 falls back to the default circle shape.
            if(shareItem.color != 0) {
                iconFont.setTextColor(shareItem.color);
            } else {
                iconFont.setTextColor(AppContext.getContext().getResources().getColor(R.color.color_66625b));
            }
            if(shareItem.iconResId != 0) {
                iconLayout.setBackgroundResource(shareItem.iconResId);
            }else{
                iconLayout.setBackgroundResource(R.drawable.shape_0c66625b_circle);
            }
        }
    }
}
