/*
 * Shows a list of labelled rows in a bottom sheet and reports the tapped row's value to an
 * AdapterView.OnItemClickListener. The base dialog builds the body through createBodyView and
 * onBodyCreated, which stores the row container; the constructor then inflates one row per
 * LabelValue into it. Tapping a row dismisses the sheet before the callback runs.
 */
package live.bottomdialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.live.R;

import base.utils.display.DensityUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import live.channel.model.LabelValue;
import ui.dialog.MarginBottomDialog;

public class LiveBottomListDialog extends MarginBottomDialog {

    public LinearLayout itemContainer;
    /**
     * Private copy of the caller's list, so later edits to that list do not change the rows.
     */
    public List<LabelValue> items;
    public AdapterView.OnItemClickListener itemClickListener;
    public TextView titleView;

    public LiveBottomListDialog(@NonNull Context context, List<LabelValue> items, AdapterView.OnItemClickListener l, boolean showCacheAction) {
        super(context);
        this.items = new ArrayList<>();
        this.items.clear();
        // A null items list throws here.
        this.items.addAll(items);
        this.itemClickListener = l;
        this.setCancelVisible(false);
        this.setHeaderVisible(showCacheAction);
        // The live menus are dark sheets: their title and rows are white.
        contentView.setBackgroundColor(context.getResources().getColor(R.color.live_bottom_dialog_bg));
        // Needs itemContainer, which only onBodyCreated sets, so the base constructor must have
        // built the body by now.
        addItemViews();
    }

    private View createItemView(String title, final int value) {
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.live_bottom_list_dialog_item_view, itemContainer, false);
        final TextView textView = itemView.findViewById(R.id.view_text);
        textView.setText(title);
        textView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                dismiss();
                // The row's value goes in the position argument, with a null parent and id 0; for
                // rows "Low"=0 and "High"=1, tapping "High" delivers position 1.
                itemClickListener.onItemClick(null, textView, value, 0);
            }
            // Tracking runs even when no listener is set, and then the sheet stays open.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Only the row whose value is 0 loses its divider; INVISIBLE keeps the divider's space, so
        // row heights stay equal.
        if (value == 0) {
            itemView.findViewById(R.id.view_text_divider).setVisibility(View.INVISIBLE);
        }
        return itemView;
    }

    private void addItemViews() {
        for (int i = 0; i < items.size(); i++) {
            itemContainer.addView(createItemView(items.get(i).label, items.get(i).value));
        }
    }

    @Override
    public void onBodyCreated(View body) {
        itemContainer = body.findViewById(R.id.ll_list);
    }

    @Override
    public View createBodyView() {
        return LayoutInflater.from(context).inflate(R.layout.live_bottom_list_dialog_content, null);
    }

    @Override
    public View createTitleView() {
        titleView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(56.0f));
        params.gravity = Gravity.CENTER;
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(context.getResources().getColor(R.color.white_50));
        // The title area is fixed at full width and 56 dp tall.
        setTitleAreaParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(56.0f)));
        return titleView;
    }

    /**
     * Valid only after createTitleView has run, since titleView is null before that.
     */
    public void updateTitle(String title) {
        titleView.setText(title);
        super.setTitle(title);
    }
}
