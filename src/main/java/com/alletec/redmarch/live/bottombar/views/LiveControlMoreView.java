/*
 * A panel of extra live-room controls shown as a four-column grid of ControlMoreItem cells.
 * Everything lives in one shared items list: emotion and function entries are replaced in bulk by
 * type, while the ban-list, admin and fans-notify entries are added or removed one at a time from
 * the user's admin role bits. After each change the list is pushed to the adapter and the
 * ControlMoreListener learns whether any items remain. Clicks come back through onItemClick; the
 * fans-notify entry opens a MicController built around this view, and the confirm dialog in
 * showNotifyState calls back into that controller.
 */
package com.alletec.redmarch.live.bottombar.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.ActivityDialog;
import app.dialog.DialogHelper;
import app.live.emotions.model.ControlMoreItem;
import app.live.fchannel.mic.MicController;
import base.utils.Logger;
import app.navigation.api.NavigationHelper;
import app.navigation.api.ServiceLocator;
import app.session.store.LoginManager;
import app.session.store.UserSession;
import app.ui.view.TimeFormat;
import app.ui.view.ViewUtils;
import app.util.ViewBinder;
import app.view.ext.ViewUtilsKt;
import live.channel.model.ChannelInfo;
import live.emotion.model.EmotionInfo;
import live.fchannel.FChannelAdminSession;
import live.fchannel.contract.FansNotifyContract;
import live.function.model.LiveFunctionItem;
import live.function.view.LiveMoreItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveControlMoreView extends LinearLayout implements LiveControlMoreItem.OnItemClickListener, FansNotifyContract.FansNotifyView
{
    public static final String TAG = "LiveControlMoreView";
    public static final int NUM_COLUMNS = 4;
    public ControlMoreGridView gridView;
    public LiveMoreItemAdapter adapter;

    /**
     * Single list behind the grid; types 0 and 1 are bulk entries, while types 13 to 16 appear at
     * most once each through the fields below.
     */
    public List<ControlMoreItem> items = new ArrayList<>();

    public boolean hasChanged = false;

    public ControlMoreListener controlMoreListener;

    public MicController controller;

    public ChannelInfo presenter;

    /**
     * banItem, adminItem, fansItem and infoEditItem each hold the instance currently in items, or
     * null when absent; removal goes by this reference, so a field and the list must always change
     * together.
     */
    public ControlMoreItem banItem;

    public ControlMoreItem toggleItem;

    public ControlMoreItem adminItem;

    public ControlMoreItem fansItem;

    public ControlMoreItem infoEditItem;

    public long fChannelId;

    /**
     * Countdown behind the notify dialog, kept so a newer dialog or release can cancel it.
     */
    public CountDownTimer countDownTimer;

    public ActivityDialog loadingDialog;

    public LiveControlMoreView(@NonNull Context context)
    {
        this(context, null);
    }

    public LiveControlMoreView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LiveControlMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Static accessor used by the confirm Runnable in showNotifyState to reach the controller.
     */
    public static MicController getController(LiveControlMoreView view)
    {
        return view.controller;
    }

    private void initView()
    {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_live_control_more, this);
        gridView = (ControlMoreGridView) findViewById(R.id.live_control_more_grid_view);
        ViewUtilsKt.clipViewCornerByDp(gridView, ViewUtilsKt.dp2px(8.0F));
        setupAdapter(items);
        // setupAdapter creates the adapter, so the click listener can only be attached after it
        // has run.
        adapter.setOnItemClickListener(this);
    }

    public void setFChannelId(long fChannelId)
    {
        this.fChannelId = fChannelId;
        // Setting the channel id immediately re-runs refreshItems to rebuild the role-based
        // entries.
        refreshItems();
    }

    public void setPresenter(ChannelInfo presenter)
    {
        this.presenter = presenter;
    }

    /**
     * Reads the locally cached admin type instead of the callback used by refreshItems, and
     * changes only the ban-list entry.
     */
    public void refreshBanState()
    {
        UserSession userSession = LoginManager.getUserSession();
        if (userSession != null && userSession.isLogin())
        {
            long userId = userSession.getUserId();
            // For example adminType 10 has bit 8 set (10 & 8 = 8), so the entry is added;
            // adminType 2 matches none of the bits and removes any existing entry.
            int adminType = FChannelAdminSession.getInstance().getLocalAdminType(userId);
            // role bits 1, 4 and 8
            if ((adminType & 1) > 0
                    || (adminType & 4) > 0
                    || (adminType & 8) > 0)
            {
                toggleBanList(true);
            }
            else if (banItem != null)
            {
                toggleBanList(false);
            }
        }
        else
        {
            // When logged out the ban-list entry is removed.
            toggleBanList(false);
        }
    }

    /**
     * Fetches the admin type through a callback and applies it there to the ban-list, admin and
     * fans-notify entries.
     */
    public void refreshItems()
    {
        UserSession userSession = LoginManager.getUserSession();
        if (userSession != null && userSession.isLogin())
        {
            long userId = userSession.getUserId();
            FChannelAdminSession.getInstance().getAdministerType(userId, (adminChannelId, adminType) -> {
                // role bits 1, 4 and 8
                if ((adminType & 1) > 0
                        || (adminType & 4) > 0
                        || (adminType & 8) > 0)
                {
                    toggleBanList(true);
                }
                else if (banItem != null)
                {
                    toggleBanList(false);
                }
                // Bits 1 or 4 also grant admin and fans notify: adminType 8 gets only the ban
                // list, while 5 (1 | 4) gets all three entries.
                if ((adminType & 1) > 0
                        || (adminType & 4) > 0)
                {
                    toggleAdmin(true);
                    toggleFansNotify(true);
                }
                else
                {
                    toggleAdmin(false);
                    toggleTypeTwo(false);
                    toggleFansNotify(false);
                }
            });
        }
        else
        {
            // When logged out only the ban-list entry is removed here; admin and fans-notify
            // entries are left as they are.
            toggleBanList(false);
        }
    }

    // type 1
    public void setLiveEmotionItems(List<EmotionInfo> emotions)
    {
        // Existing emotion entries are cleared first so each call replaces them, and the new ones
        // go to the end of the list.
        removeItemsOfType(1);
        for (EmotionInfo emotionInfo : emotions)
        {
            ControlMoreItem controlMoreItem = new ControlMoreItem(1, 0, 0, emotionInfo.emotionName, emotionInfo, null);
            items.add(controlMoreItem);
            hasChanged = true;
        }
        if (hasChanged)
        {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            // controlMoreListener is used without a null check here and in the toggle methods, so
            // it must be set before they run.
            controlMoreListener.onHasItemsChanged(items.size() > 0);
        }
    }

    // type 0
    public void setAddFuntionItems(List<LiveFunctionItem> functions)
    {
        // Function entries are replaced the same way but placed at the head of the list.
        removeItemsOfType(0);
        // Walking backwards and inserting each at index 0 keeps the input order: for [A, B, C] it
        // inserts C, then B, then A, leaving A, B, C first.
        for (int i = functions.size() - 1; i >= 0; i--)
        {
            ControlMoreItem controlMoreItem = new ControlMoreItem(0, 0, 0, functions.get(i).title, null, functions.get(i));
            items.add(0, controlMoreItem);
            hasChanged = true;
            Logger.debug("readbag setAddFuntionItems");
        }
        if (hasChanged)
        {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            controlMoreListener.onHasItemsChanged(items.size() > 0);
        }
    }

    public void openControls()
    {
        // The controller is created once, given this view, and reused on later opens.
        if (controller == null)
        {
            controller = new MicController(this);
        }
        controller.open();
    }

    /**
     * Adds the entry only when none exists and removes it only when one does, so repeated calls
     * never duplicate it and the adapter is refreshed only on a real change.
     */
    private void toggleBanList(boolean open)
    {
        // This local flag shadows the field, so each toggle decides only on its own change.
        boolean hasChanged = false;

        if (open)
        {
            if (banItem == null)
            {
                banItem = new ControlMoreItem(13, R.string.ic_live_ban_list, R.string.live_control_ban_userlist, "", null, null);
                items.add(banItem);
                hasChanged = true;
            }
        }
        else
        {
            if (banItem != null)
            {
                items.remove(banItem);
                banItem = null;
                hasChanged = true;
            }
        }

        if (hasChanged)
        {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            controlMoreListener.onHasItemsChanged(items.size() > 0);
        }
    }

    /**
     * Only removes toggleItem; passing true does nothing.
     */
    private void toggleTypeTwo(boolean open)
    {
        boolean hasChanged = false;
        if (!open && toggleItem != null)
        {
            items.remove(toggleItem);
            toggleItem = null;
            hasChanged = true;
        }
        if (hasChanged)
        {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            controlMoreListener.onHasItemsChanged(items.size() > 0);
        }
    }

    /**
     * Same add-once, remove-by-reference pattern as toggleBanList, for the type 14 admin entry.
     */
    private void toggleAdmin(boolean open)
    {
        boolean hasChanged = false;
        if (open)
        {
            if (adminItem == null)
            {
                this.adminItem = new ControlMoreItem(14, R.string.ic_live_fchannel_admin, R.string.live_control_fchannel_admin, "", null, null);
                items.add(adminItem);
                hasChanged = true;
            }
        }
        else
        {
            if (adminItem != null)
            {
                items.remove(adminItem);
                adminItem = null;
                hasChanged = true;
            }
        }

        if (hasChanged)
        {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            controlMoreListener.onHasItemsChanged(items.size() > 0);
        }
    }

    /**
     * Same pattern for the type 16 info-edit entry.
     */
    private void toggleInfoEdit(boolean open)
    {
        boolean hasChanged = false;
        if (open)
        {
            if (infoEditItem == null)
            {
                this.infoEditItem = new ControlMoreItem(16, R.string.ic_live_fchannel_info_edit, R.string.live_control_fchannel_info_edit, "", null, null);
                items.add(infoEditItem);
                hasChanged = true;
            }
        }
        else
        {
            if (infoEditItem != null)
            {
                items.remove(infoEditItem);
                infoEditItem = null;
                hasChanged = true;
            }
        }

        if (hasChanged)
        {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            controlMoreListener.onHasItemsChanged(items.size() > 0);
        }
    }

    /**
     * Same pattern for the type 15 fans-notify entry.
     */
    private void toggleFansNotify(boolean open)
    {
        boolean hasChanged = false;

        if (open)
        {
            if (fansItem == null)
            {
                fansItem = new ControlMoreItem(15, R.string.ic_live_control_noityfans, R.string.live_control_send_fans, "", null, null);
                items.add(fansItem);
                hasChanged = true;
            }
        }
        else
        {
            if (fansItem != null)
            {
                items.remove(fansItem);
                fansItem = null;
                hasChanged = true;
            }
        }

        if (hasChanged)
        {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            controlMoreListener.onHasItemsChanged(items.size() > 0);
        }
    }


    /**
     * Called from initView before anything else uses adapter; calling it again would install a new
     * adapter without the click listener set in initView.
     */
    public void setupAdapter(List<ControlMoreItem> items)
    {
        adapter = new LiveMoreItemAdapter();
        gridView.setAdapter(adapter);
        gridView.setNumColumns(NUM_COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        gridView.setPadding(ViewUtils.dpToPx(14.0F), ViewUtils.dpToPx(30.0F),
                ViewUtils.dpToPx(14.0F), ViewUtils.dpToPx(20.0F));
        // A transparent selector hides the grid's pressed highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setHorizontalSpacing(ViewUtils.dpToPx(getContext(), 16.0F));
        gridView.setVerticalSpacing(ViewUtils.dpToPx(getContext(), 16.0F));
        adapter.setItems(items);
    }

    /**
     * Each resource is null-checked, so release works even if openControls or the notify dialogs
     * never ran.
     */
    public void release()
    {
        if (controller != null)
        {
            controller.onDestroy();
        }
        if (countDownTimer != null)
        {
            countDownTimer.cancel();
        }
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(View v, ControlMoreItem item)
    {
        if (item == null)
        {
            return;
        }
        switch (item.type)
        {
            case 0: // function entry
                if (LoginManager.getUserSession().isLogin())
                {
                    if (item.function != null)
                    {
                        ViewBinder.LinkRouter.open(getContext(), item.function.action);
                    }
                }
                else
                {
                    ServiceLocator.micState.isEnabled();
                }
                break;
            case 2:
                if (controlMoreListener != null)
                {
                    controlMoreListener.onInviteClick(v);
                }
                break;
            case 1: // emotion entry
                if (LoginManager.getUserSession().isLogin())
                {
                    if (item.emotion != null)
                    {
                        if (controlMoreListener != null)
                        {
                            controlMoreListener.onEmotionClick(item.emotion);
                        }
                    }
                }
                else
                {
                    ServiceLocator.micState.isEnabled();
                }
                break;
            case 13: // ban list
                Bundle bundle = new Bundle();
                break;
            case 14: // channel admin
            {
                NavigationHelper.navigate("/live/fChannelAdmin");
            }
            break;
            case 15: // fans notify
                // Fans notify goes through openControls, which reuses one MicController.
                openControls();
                break;
        }
        // onActionDone follows every non-null click, whatever its type, including types with no
        // case above.
        if (controlMoreListener != null)
        {
            controlMoreListener.onActionDone();
        }
    }

    public void setOnControlMoreListener(ControlMoreListener listener)
    {
        this.controlMoreListener = listener;
    }

    /**
     * Walks from the end so removing index i does not shift entries not yet checked; with types
     * [1, 1, 0] and type 1, a forward walk would skip the second 1.
     */
    private void removeItemsOfType(int type)
    {
        if (items != null)
        {
            for (int i = items.size() - 1; i >= 0; i--)
            {
                if (type == items.get(i).type)
                {
                    items.remove(i);
                }
            }
        }
    }

    /**
     * Public form of removeItemsOfType that also refreshes the adapter and redraws, and unlike the
     * toggles tolerates a missing listener.
     */
    public void removeItemType(int type)
    {
        removeItemsOfType(type);
        if (adapter == null)
        {
            return;
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        invalidate();
        if (controlMoreListener != null)
        {
            controlMoreListener.onHasItemsChanged(items.size() > 0);
        }
    }

    @Override
    public void showNotifyToggle(boolean loading, LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState state)
    {
        if (loading)
        {
            Dialog dialog = DialogHelper.createCountdownCancelable(getContext(), state.getDisableAlert(), getResources().getString(R.string.base_iknow), null, true);
            TextView textView = (TextView) dialog.findViewById(R.id.dialog_message);
            // Any earlier timer is cancelled so only one countdown writes into a dialog.
            if (countDownTimer != null)
            {
                countDownTimer.cancel();
            }
            // getCountDown is in seconds and the timer ticks each second: a count of 90 runs 90000
            // ms, and a tick with 89500 ms left shows 89 seconds through formatHms.
            countDownTimer = new CountDownTimer(state.getCountDown() * 1000, 1000L)
            {
                @Override
                public void onTick(long millisUntilFinished)
                {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(TimeFormat.formatHms(seconds));
                }

                @Override
                public void onFinish()
                {
                    textView.setText(getResources().getString(R.string.live_time_format_str));
                }
            };
            // A zero countdown hides the message view and never starts the timer.
            if (state.getCountDown() == 0)
            {
                textView.setVisibility(GONE);
            }
            else
            {
                countDownTimer.start();
            }
            // The context must be a BaseActivity for this cast, and loadingDialog is replaced on
            // every loading call.
            loadingDialog = new ActivityDialog((BaseActivity) getContext(), dialog);
            loadingDialog.show();
        }
        else
        {
            // When not loading, only an already built dialog is shown again; no new one is
            // created.
            if (loadingDialog != null)
            {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void showNotifyState(LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState state)
    {
        Dialog dialog = DialogHelper.buildConfirmCancelable(getContext(),
                getResources().getString(R.string.warm_tips),
                state.getEnableAlert(),
                getResources().getString(R.string.live_now_notity),
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Confirming calls notifyFans on the controller, which openControls must
                        // already have created.
                        getController(LiveControlMoreView.this).notifyFans();
                    }
                }, true);
        new ActivityDialog((BaseActivity) getContext(), dialog).show();
    }

    /**
     * Callbacks to the panel's host: item presence changes, invite and emotion clicks, and
     * onActionDone after each non-null click.
     */
    public interface ControlMoreListener
    {
        void onHasItemsChanged(boolean hasItems);

        void onInviteClick(View view);

        void onActionDone();

        void onEmotionClick(EmotionInfo emotionInfo);
    }
}
