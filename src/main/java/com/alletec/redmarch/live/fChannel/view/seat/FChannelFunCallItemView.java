/*
 * Shows one row of a call list: a status label, avatar, name and an accept button for a
 * LiveSeatInfo. bindSeat stores the position and item. The two click handlers pass both back to
 * whichever listener is set, so a click always reports the data from the most recent bind.
 */
package com.alletec.redmarch.live.fChannel.view.seat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.live.R;

import androidx.annotation.NonNull;

import app.action.LayoutWidget;
import app.util.LiveImageLoader;
import core.app.main.live.fchannel.base.SeatBinder;
import base.utils.display.DensityUtils;
import live.channel.model.LiveSeatInfo;

public class FChannelFunCallItemView extends ConstraintLayout implements LayoutWidget, SeatBinder<LiveSeatInfo> {

    public ImageView avatarView;
    public TextView nameView;
    public TextView actionView;
    public TextView rankView;
    public ItemListener itemListener;
    public ConnectChangedClickListener connectChangedListener;
    public int position;
    /**
     * Set by bindSeat. It is null before the first bind, and listeners receive it as it stands.
     */
    public LiveSeatInfo itemData;

    public FChannelFunCallItemView(Context context) {
        this(context, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_item_call_list_channel;
    }

    @Override
    public void init(Context context, AttributeSet attributeSet, int i) {
        View rootView = View.inflate(context, getLayoutId(), this);
        rankView = rootView.findViewById(R.id.fchannel_call_item_rank);
        avatarView = rootView.findViewById(R.id.fchannel_call_item_avatar);
        nameView = rootView.findViewById(R.id.fchannel_call_item_name);
        actionView = rootView.findViewById(R.id.fchannel_call_item_action);

        // Action clicks go to the connect-changed listener along with the tapped button view.
        actionView.setOnClickListener(view -> {
            onActionClick(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // The item listener receives the inflated root view, not the avatar
        avatarView.setOnClickListener(view -> {
            onAvatarClick(rootView);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Full width (-1 is MATCH_PARENT) and 72 dp tall.
        LayoutParams params = new LayoutParams(-1, DensityUtils.dpToPx(context, 72f));
        setLayoutParams(params);

    }

    public void setOnConnectChangedClickListener(ConnectChangedClickListener listener) {
        this.connectChangedListener = listener;
    }


    /**
     * Does nothing while no connect-changed listener is set.
     */
    public void onActionClick(View view) {
        if (this.connectChangedListener != null) {
            this.connectChangedListener.onConnectChanged(this.position, this.itemData, view);
        }
    }

    public void onAvatarClick(View view) {
        if (this.itemListener != null) {
            this.itemListener.onItemClick(this.position, this.itemData, view);
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public FChannelFunCallItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FChannelFunCallItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context, attributeSet, i);
    }

    @Override
    public void bindSeat(int position, @NonNull LiveSeatInfo liveInSeatCallInfo) {
        TextView textView = this.rankView;
        this.position = position;
        this.itemData = liveInSeatCallInfo;
        textView.setText(String.valueOf(liveInSeatCallInfo.status));
        LiveImageLoader.LoaderBuilder circleCrop = LiveImageLoader.newBuilder().setUrl(liveInSeatCallInfo.seatUser != null ? liveInSeatCallInfo.seatUser.portrait : "").radius(R.drawable.default_user_cover).dontTransform().skipMemoryCache().centerInside();
        ImageView imageView = this.avatarView;
        circleCrop.into(imageView);
        this.nameView.setText(liveInSeatCallInfo.seatUser != null ? liveInSeatCallInfo.seatUser.name : "");

        if (liveInSeatCallInfo.occupied) {
            this.actionView.setVisibility(View.VISIBLE);
            boolean isDefaultListenerPosition = liveInSeatCallInfo.seatIndex == 3;
            actionView.setBackgroundResource(isDefaultListenerPosition ? R.drawable.common_shape_white10_radius25 : R.drawable.common_shape_fe5353_fe538e_radius8);
            actionView.setText(R.string.base_accept);

        } else {
            this.actionView.setVisibility(View.GONE);
        }
    }

    /**
     * Called on avatar taps with the bound position, item and root view.
     */
    public interface ItemListener {
        void onItemClick(int pos, LiveSeatInfo item, View view);
    }

    /**
     * Called on action-button taps with the bound position, item and button view.
     */
    public interface ConnectChangedClickListener {
        void onConnectChanged(int pos, LiveSeatInfo item, View view);
    }
}
