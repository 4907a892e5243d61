/*
 * Shows a list of users as rows of one shared layout, in one of two forms chosen once per adapter
 * by viewType: 1001 treats every item as a LiveBanUser with an optional tip line, and any other
 * value treats every item as a LiveManager. Each bind looks up the row's views again, fills the
 * holder's fields, sets the row height and button text, then hands off to the matching bind
 * method. Both bind methods wire the button to the single ItemClickListener, which receives the
 * row's current adapter position.
 */
package app.fchannel.manager.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.view.ViewUtils;
import live.channel.model.LiveBanUser;
import live.channel.model.LiveManager;
import app.util.LiveImageLoader;
import app.sdk.ClickTracker;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.live.R;

import java.util.List;

public class ManagerListAdapter extends RecyclerView.Adapter<ManagerListAdapter.ManagerViewHolder> {

    public Context context;
    /**
     * Raw list; every element must match the type that viewType selects, because onBindViewHolder
     * casts each one without checking.
     */
    public List items;
    /**
     * Fixed for the adapter's life; it is not the per-position view type that RecyclerView passes
     * to onCreateViewHolder.
     */
    public int viewType;
    /**
     * Read when a button is clicked, not when a row is bound, so setting it after binding still
     * takes effect; it must be set before the first click because the click handlers call it
     * without a null check.
     */
    public ItemClickListener listener;

    public ManagerListAdapter(Context context, List data, int viewType) {
        this.context = context;
        this.items = data;
        this.viewType = viewType;
    }

    public static ItemClickListener getListener(ManagerListAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ManagerViewHolder holder, int position) {
        holder.container = holder.findView(R.id.live_manager_container);
        holder.avatar = holder.findView(R.id.iv_live_manager_avatar);
        holder.cancelView = holder.findView(R.id.tv_live_manager_cancel);
        holder.nicknameView = holder.findView(R.id.tv_live_manager_nickname);

        // Example: viewType 1001 gives a 72 dp row with 解除 and looks up the tip view; any other
        // value, such as 0, gives a 60 dp row with 取消 and never touches the tip view.
        if (viewType == 1001) {
            holder.banTipView = holder.findView(R.id.tv_live_manager_ban_tip);
            // 新增tip，container 高度调整为72
            holder.container.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(72.0F)));
            holder.cancelView.setText("解除");
            bindBannedItem(holder, (LiveBanUser) items.get(position));
        } else {
            holder.container.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(60.0F)));
            holder.cancelView.setText("取消");
            bindMutedItem(holder, (LiveManager) items.get(position));
        }
    }

    private void bindBannedItem(ManagerViewHolder holder, LiveBanUser item) {
        holder.nicknameView.setText(item.getName());
        // The tip is hidden whenever it is empty, so a recycled row never keeps the previous
        // user's tip.
        if (!TextUtils.isEmpty(item.getBanTips())) {
            holder.banTipView.setVisibility(View.VISIBLE);
            holder.banTipView.setText(item.getBanTips());
        } else {
            holder.banTipView.setVisibility(View.GONE);
        }

        LiveImageLoader.newBuilder()
                .setUrl(item.getPortrait())
                .into(holder.avatar);

        holder.cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener call sits between ClickTracker.trackClick and endTrack, and the
                // analytics helper is notified last.
                ClickTracker.trackClick(v, this);
                // The position is read at click time, so it matches the row after inserts or
                // removals; it is RecyclerView.NO_POSITION (-1) if the row is no longer bound to
                // data.
                ManagerListAdapter.getListener(ManagerListAdapter.this).onItemClick(holder.getAdapterPosition());
                ClickTracker.endTrack();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindMutedItem(ManagerViewHolder holder, LiveManager item) {
        holder.nicknameView.setText(item.getName());

        LiveImageLoader.newBuilder()
                .setUrl(item.getPortrait())
                .into(holder.avatar);

        holder.cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                ClickTracker.trackClick(v, this);
                ManagerListAdapter.getListener(ManagerListAdapter.this).onItemClick(holder.getAdapterPosition());
                ClickTracker.endTrack();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }

    @Override
    public ManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both forms use this one layout; the viewType argument is not used here, and each form is
        // adjusted later in onBindViewHolder.
        View view = LayoutInflater.from(context).inflate(R.layout.view_live_manager_list_item, parent,false);
        return new ManagerViewHolder(view);
    }

    public void setListener(ItemClickListener l) {
        this.listener = l;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Fields start null and are filled on every bind; banTipView is set only in the 1001 form.
     */
    public class ManagerViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout container;
        public ImageView avatar;
        public TextView cancelView;
        public TextView nicknameView;
        public TextView banTipView;

        public ManagerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The return type is inferred from the caller's assignment, so assigning to the wrong view
         * class fails with ClassCastException at that site; it returns null if the id is not in
         * the row.
         */
        public final <T extends View> T findView(int id) {
            return itemView.findViewById(id);
        }
    }
}
