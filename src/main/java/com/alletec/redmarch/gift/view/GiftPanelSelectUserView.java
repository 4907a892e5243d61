/*
 * A horizontal strip of room members to pick as gift recipients, with a select-all toggle above
 * it. Construction inflates the layout and wires a GiftUserAdapter into a horizontal RecyclerView.
 * scrollToUser refills that adapter from the room's seated members and scrolls to the chosen one.
 * The getters read the adapter's current selection, and they rely on the adapter created during
 * construction.
 */
package com.alletec.redmarch.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.gift.R;

import app.gift.model.GiftRecord;
import app.gift.panel.GiftUserAdapter;
import app.navigation.api.ServiceLocator;
import live.channel.seat.ChannelSeatInfo;

import java.util.ArrayList;
import java.util.List;

public class GiftPanelSelectUserView extends LinearLayout {
    public TextView selectAllView;
    public RecyclerView userList;
    public GiftUserAdapter userAdapter;


    public GiftPanelSelectUserView(Context context) {
        this(context, null);
    }

    public GiftPanelSelectUserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPanelSelectUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout to this LinearLayout, so rootView
        // is this view itself.
        View rootView = View.inflate(context, R.layout.gift_view_multi_user_selection_list, this);
        selectAllView = rootView.findViewById(R.id.tv_select_all);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userAdapter != null) {
                    userAdapter.toggleSelectAll();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        userList = (RecyclerView) rootView.findViewById(R.id.user_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        userList.setLayoutManager(layoutManager);
        userAdapter = new GiftUserAdapter();
        userList.setAdapter(userAdapter);
    }

    public boolean isAllSelected() {
        return userAdapter.isAllSelected();
    }

    public void scrollToUser(final long uid) {
        if (userAdapter == null) {
            return;
        }

        // Only seats holding a user with a positive id become records; empty seats are skipped.
        List<GiftRecord> userList = new ArrayList<>();
        for (ChannelSeatInfo info : ServiceLocator.roomService.getMembers()) {
            if (info.channelSeatUser != null && info.channelSeatUser.userId > 0) {
                userList.add(new GiftRecord(info));
            }
        }

        // The adapter takes the new items and selects uid, and the position it returns is used as
        // the scroll target.
        final int position = userAdapter.setItemsAndSelect(userList, uid);
        if (this.userList != null) {
            // Posting delays the scroll to a later turn of the message loop, after the
            // RecyclerView has taken the new items.
            this.userList.post(new Runnable() {
                @Override
                public void run() {
                    GiftPanelSelectUserView.this.userList.smoothScrollToPosition(position);
                }
            });
        }
    }

    public List<GiftRecord> getSelectedUser() {
        return userAdapter.getSelectedItems();
    }

    public ArrayList<Long> getSelectedUserIds() {
        ArrayList<Long> selectIds = new ArrayList<>();
        for (int i = 0; i < userAdapter.getSelectedItems().size(); i++) {
            // Each selected record's timestamp field is what gets collected as the id.
            selectIds.add(userAdapter.getSelectedItems().get(i).timestamp);
        }
        return selectIds;
    }
}
