/*
 * Row view for one entry of a channel admin list, showing its role number, round avatar, name and
 * an action button. init() inflates the layout, creates its own AdminPresenter with this view as
 * the callback target, and wires the avatar and action taps to the listener callbacks. bindSeat()
 * stores the position and item, fills the views and replaces the action tap handler with one that,
 * for muted entries, asks for confirmation and then calls the presenter's removeAdmin. The
 * presenter reports back through the AdminView methods: showAdminState finishes the hosting
 * BaseActivity on success, and showBanState marks the bound item muted.
 */
package com.alletec.redmarch.live.fChannel.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.NonNull;

import base.utils.display.DensityUtils;
import app.util.LiveImageLoader;
import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import app.action.LayoutWidget;
import core.app.main.live.fchannel.base.SeatBinder;
import live.fchannel.contract.FChannelAdminContract.AdminPresenter;
import live.fchannel.contract.FChannelAdminContract.AdminView;
import live.fchannel.FChannelAdminSession;
import live.fchannel.FChannelSession;
import live.channel.model.LiveManagerItem;
import app.sdk.ClickTracker;
import java.util.ArrayList;
import java.util.List;

/**
 *  管理员列表
 */
public class FChannelAdminItemView extends ConstraintLayout implements LayoutWidget, SeatBinder<LiveManagerItem>, AdminView {
    public static final String TAG="FChannelAdminItemView";

    /**
     * Receives action-button taps together with the bound position and item.
     */
    public interface OnActionClickListener {
        void onActionClick(int position, LiveManagerItem admin, View view);
    }

    /**
     * Receives avatar taps together with the bound position and item.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, LiveManagerItem admin, View view);

    }

    public OnActionClickListener               actionListener;
    public OnItemClickListener                 itemListener;
    /**
     * Created in init(); its results arrive through this view's AdminView methods.
     */
    public AdminPresenter    presenter;
    /**
     * Set by bindSeat; until the first bind, position is 0 and item is null, and the notify
     * methods pass those values.
     */
    public int                                 position;
    public LiveManagerItem                     item;

    // views
    public TextView                            rankView;
    public ImageView                           avatarView;
    public TextView                            nameView;
    public TextView                            actionView;
    /**
     * Process-wide sessions captured when the view is built; channelManager supplies the channel
     * id passed to removeAdmin.
     */
    public FChannelSession channelManager=FChannelSession.getInstance();
    public FChannelAdminSession roleManager=FChannelAdminSession.getInstance();
    /**
     * All constructors chain to the three-argument one, so init() runs exactly once whichever
     * constructor is used.
     */
    public FChannelAdminItemView(Context context) {
        this(context, null);

    }

    public FChannelAdminItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FChannelAdminItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Forwards with the currently bound position and item; does nothing if no listener is set.
     */
    public void notifyActionClick(View view) {
        if (actionListener != null) {
            actionListener.onActionClick(position, item, view);
        }
    }

    /**
     * Same contract as notifyActionClick, for the avatar.
     */
    public void notifyItemClick(View view) {
        if (itemListener != null) {
            itemListener.onItemClick(position, item, view);
        }
    }

    @Override
    public void bindSeat(int position, @NonNull LiveManagerItem item) {
        this.position = position;
        this.item = item;
        // item.role is an int, so it is turned into a string to avoid setText(int) treating it as
        // a resource id.
        rankView.setText(String.valueOf(item.role));// 设置排名

        // 设置头像
        LiveImageLoader.newBuilder().setUrl(item.info.getPortrait())
                .placeholder(R.drawable.default_user_cover)
                .circleCrop()
                .centerCrop()
                .into(avatarView);

        // The button is visible in both branches; only the label changes, 取消 for muted entries and
        // 添加 for the others.
        nameView.setText(item.info.getName());

        if (item.muted) {
            actionView.setVisibility(VISIBLE);
            actionView.setText("取消");
        } else {
            actionView.setVisibility(VISIBLE);
            actionView.setText("添加");
        }

        // This replaces the listener installed in init(), so after a bind, action taps no longer
        // reach actionListener.
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                ClickTracker.onClickEnter(view, this);
                final Context context = getContext();

                // removeAdmin takes a list of user ids; here it holds only the bound user's id,
                // captured at tap time.
                final List<Long> userIds = new ArrayList<>();
                userIds.add(getItem(FChannelAdminItemView.this).info.getUserId());
                //获取不同位置说明
                String tittle="";
                String message="";
                if (getItem(FChannelAdminItemView.this).index==4){
                    message = String.format(context.getResources().getString(R.string.live_channel_cancel_superadmin_content),
                            getItem(FChannelAdminItemView.this).info.getName());
                    tittle = context.getResources().getString(R.string.live_channel_cancel_superadmin_tittle);
                }else if (getItem(FChannelAdminItemView.this).index==8) {
                    message = String.format(context.getResources().getString(R.string.live_channel_cancel_admin_content),
                            getItem(FChannelAdminItemView.this).info.getName());
                    tittle = context.getResources().getString(R.string.live_channel_cancel_admin_tittle);

                }else if (getItem(FChannelAdminItemView.this).index==2) {
                    message = String.format(context.getResources().getString(R.string.live_channel_cancel_host_content),
                            getItem(FChannelAdminItemView.this).info.getName());
                    tittle = context.getResources().getString(R.string.live_channel_cancel_host_tittle);

                }else if (getItem(FChannelAdminItemView.this).index==16) {
                    message = String.format(context.getResources().getString(R.string.live_channel_cancel_guest_content),
                            getItem(FChannelAdminItemView.this).info.getName());
                    tittle = context.getResources().getString(R.string.live_channel_cancel_guest_tittle);

                }

                // Only muted entries get a dialog; for others the tap is only tracked. Title and
                // body are copied to finals so the lambda can capture them.
                if (item.muted) {
                    final String title = tittle;
                    final String content = message;
                    // The confirm action reads the presenter, channel id and item.index when it
                    // runs, through the static getters. If the row is rebound before confirming,
                    // the index comes from the new item, but userIds still holds the id captured
                    // at tap time.
                    Dialog dialog = DialogHelper.createRunnableDialog(getContext(),
                            title,
                            content,
                            context.getResources().getString(R.string.live_channel_cancel_admin_cancel),
                            null,
                            context.getResources().getString(R.string.live_channel_cancel_admin_confirm),
                            () -> getPresenter(FChannelAdminItemView.this).removeAdmin(getManager(FChannelAdminItemView.this).getChannelId(), getItem(FChannelAdminItemView.this).index, userIds));
                    // The hosting Context is cast to BaseActivity so the dialog is tied to that
                    // activity.
                    new ActivityDialog((BaseActivity) context, dialog ).show();
                }
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * A successful result closes the whole hosting activity; a failure changes nothing.
     */
    @Override
    public void showAdminState(boolean isSucess) {
        if (isSucess){
            Context context = getContext();
            if (context instanceof BaseActivity){
                ((BaseActivity) context).finish();
            }
        }
    }

    /**
     * Only the model flag changes; the button label follows on the next bindSeat.
     */
    @Override
    public void showBanState(boolean isSucess) {
        if (isSucess){
            item.muted = true;
        }
    }


    /**
     * This row does not react to role, manager-list or user results from the presenter.
     */
    @Override
    public void showUserRoles(List<LZModelsPtlbuf.fChannelUserRole> list) {

    }

    @Override
    public void showMgrUsers(List<LZModelsPtlbuf.fChannelMgrUsers> list, List<LZModelsPtlbuf.fChannelBadge> list1) {

    }

    @Override
    public void showLiveUser(LZModelsPtlbuf.liveUser user) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.live_item_admin_list_channel;
    }

    /**
     * The presenter is created before inflation, so it exists before any bind or tap.
     */
    @Override
    public void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.presenter=new app.live.fchannel.mic.AdminPresenter(this);
        inflate(context, getLayoutId(), this);
        // Fills the parent's width at a fixed height of 72dp, converted to pixels for the current
        // screen density.
        setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(context, 72.0F)));
        rankView = findViewById(R.id.fchannel_admin_item_rank);
        avatarView = findViewById(R.id.fchannel_admin_item_avatar);
        nameView = findViewById(R.id.fchannel_admin_item_name);
        actionView = findViewById(R.id.fchannel_admin_item_action);
        // This listener holds only until the first bindSeat replaces it.
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                ClickTracker.onClickEnter(view, this);
                notifyActionClick(view);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The avatar listener is never replaced, so avatar taps always reach itemListener.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(final View view) {
                ClickTracker.onClickEnter(view, this);
                notifyItemClick(view);
                ClickTracker.onClickExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Sets the listener that the action button forwards to until bindSeat replaces its handler.
     */
    public void setOnConnectChangedClickListener(OnActionClickListener actionClickListener) {

        this.actionListener = actionClickListener;
    }
    /**
     * Static accessors used inside the anonymous listener and the lambda to read this row's
     * current fields at the moment they run.
     */
    public static AdminPresenter getPresenter(FChannelAdminItemView view){
        return view.presenter;
    }
    public static LiveManagerItem getItem(FChannelAdminItemView view){
        return view.item;
    }
    public static FChannelSession getManager(FChannelAdminItemView view){
        return view.channelManager;
    }

}
