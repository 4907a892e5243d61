/*
 * Bottom list dialog showing SelectionItem rows, each with a title, an optional icon-font glyph,
 * optional colours and a selected state. It reports the tapped row to an ItemClickListener and
 * then dismisses itself. The adapter is created during the superclass constructor. The
 * four-argument constructor then copies the given items into both the dialog's list and the
 * adapter's own list. Rows are styled by position and by per-item colours, where a colour of 0
 * means the default.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.R;
import com.alletec.redmarch.common.ui.widget.IconFontTextView;

import androidx.annotation.NonNull;

import lib.utils.ListUtils;
import common.util.StringUtils;
import app.sdk.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 底部列表弹框
 */

public class SelectionDialog  extends BottomListDialog {

    /**
     * List owned by the dialog. The adapter keeps a separate list, so changing this one does not
     * update the rows.
     */
    public List<SelectionItem> items;
    public ItemClickListener listener;
    /**
     * Assigned by createAdapter during the superclass constructor. Because this field has no
     * initializer, that value survives the subclass's field initialization.
     */
    public ItemAdapter adapter;

    /**
     * Leaves the adapter empty; rows appear only after adapter.setItems is called.
     */
    public SelectionDialog(@NonNull Context context) {
        super(context);
        items = new ArrayList<>();
    }

    public SelectionDialog(@NonNull Context context, int theme,
                           List<SelectionItem> items, ItemClickListener listener) {
        super(context, theme);
        this.items = new ArrayList<>();
        // items must not be null. addAll makes a shallow copy: later changes to the caller's list
        // do not reach the dialog, but the SelectionItem objects are shared.
        this.items.addAll(items);
        this.listener = listener;
        adapter.setItems(this.items);
    }

    @Override
    public BaseAdapter createAdapter() {
        adapter = new ItemAdapter();
        return adapter;
    }

    public class ItemAdapter extends BaseAdapter {
        public List<SelectionItem> items = new ArrayList<>();

        /**
         * Replaces the contents with a copy of the given list and redraws. The argument must not
         * be this adapter's own list, because clearing it first would empty the source.
         */
        public void setItems(List<SelectionItem> items) {
            if(!ListUtils.isEmpty(this.items)) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id is not tied to an item across setItems
            // calls.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final SelectionItem item = items.get(position);
            if(item == null) {
                return null;
            }

            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder kept in the view's tag. New rows inflate the item
            // layout with no parent and cache their three child views.
            if(view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.common_bottom_list_dialog_item, null);
                holder.container = (View) view.findViewById(R.id.list_item);
                holder.title = (TextView) view.findViewById(R.id.title_name);
                holder.icon = (IconFontTextView) view.findViewById(R.id.iftv_icon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            // Row 0 gets its own background selector and every other row gets the shared one. Both
            // are set on each bind because a recycled view can move between positions.
            if(position == 0) {
                holder.container.setBackground(
                        getDialogContext(SelectionDialog.this)
                                .getResources().getDrawable(R.drawable.common_list_first_item_selector));
            } else {
                holder.container.setBackground(
                        getItemContext(SelectionDialog.this)
                                .getResources().getDrawable(R.drawable.common_list_item_selector));
            }

            holder.title.setText(item.getTitle());
            // A null or empty icon string hides the glyph view; otherwise the text is drawn by the
            // icon-font view.
            if(StringUtils.isNullOrEmpty(item.getIcon())) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setText(item.getIcon());
            }

            // A colour of 0 counts as unset and falls back to the resource colour, so 0 cannot be
            // chosen as a per-item colour. Both branches set a colour because the row view may be
            // recycled.
            if(item.getTitleColor() != 0) {
                holder.title.setTextColor(item.getTitleColor());
            } else {
                holder.title.setTextColor(getTitleContext(SelectionDialog.this)
                        .getResources().getColor(R.color.color_000000));
            }
            if(item.getIconColor() != 0) {
                holder.icon.setTextColor(item.getIconColor());
            } else {
                holder.icon.setTextColor(getIconContext(SelectionDialog.this)
                        .getResources().getColor(R.color.black_50));
            }

            // Selection is set in both branches, so a recycled row does not keep the state of the
            // item it showed before.
            if(item.isSelected()) {

                holder.container.setSelected(true);
            } else {
                holder.container.setSelected(false);
            }

            // The listener gets the item and position captured in this bind. The dialog then
            // dismisses itself whether or not a listener is set.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ClickTracker.onClickStart(v, this);
                    if(listener != null) {
                        listener.onItemClick(item, position);
                    }
                    SelectionDialog.this.dismiss();
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return view;
        }

        public class ViewHolder {
            public View container;
            public TextView title;
            public IconFontTextView icon;
        }
    }

    public interface ItemClickListener {
        void onItemClick(SelectionItem item, int position);
    }

    /**
     * Data holder for one row; it implements the empty BottomListListener interface.
     */
    public static class SelectionItem implements BottomListListener {

        public boolean selected = false;
        public String title;
        public String icon;
        public int titleColor;
        public int iconColor;

        /**
         * 扩展字段
         */
        public int flags = 0;


        public SelectionItem(String title, String icon) {
            this.title = title;
            this.icon = icon;
        }

        public SelectionItem(String title, String icon, boolean selected) {
            this.title = title;
            this.icon = icon;
            this.selected = selected;
        }

        /**
         * The constructors that take colours all lead to the six-argument one. The two without
         * colours leave both colours at 0, which the adapter treats as the default.
         */
        public SelectionItem(String title, String icon, int titleColor, int iconColor){
            this(title, icon, titleColor, iconColor, false, 0);
        }

        public SelectionItem(String title, String icon, int titleColor, int iconColor, boolean selected) {
            this(title, icon, titleColor, iconColor, selected, 0);
        }

        public SelectionItem(String title, String icon, int titleColor, int iconColor, int flags){
            this(title, icon, titleColor, iconColor, false, flags);
        }

        public SelectionItem(String title, String icon, int titleColor, int iconColor, boolean selected, int flags) {
            this.title = title;
            this.icon = icon;
            this.titleColor = titleColor;
            this.iconColor = iconColor;
            this.selected = selected;
            this.flags = flags;
        }

        public int getIconColor() {
            return iconColor;
        }

        public void setIconColor(int iconColor) {
            this.iconColor = iconColor;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * All four accessors return the same context field of the base dialog. The adapter uses them
     * to load its background, title colour and icon colour resources.
     */
    public static Context getTitleContext(SelectionDialog selectionDialog) {
        return selectionDialog.context;
    }

    public static Context getDialogContext(SelectionDialog selectionDialog) {
        return selectionDialog.context;
    }

    public static Context getItemContext(SelectionDialog selectionDialog) {
        return selectionDialog.context;
    }

    public static Context getIconContext(SelectionDialog selectionDialog) {
        return selectionDialog.context;
    }
}
