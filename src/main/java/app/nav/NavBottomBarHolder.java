/*
 * Drives the bottom navigation bar: it finds the home and mine tabs, the chat room button and a
 * red point badge in the parent view, then binds their clicks. Home and mine clicks go through
 * selectTab, which marks the tapped tab selected, tells the TabSwitchListener the new and previous
 * index, treats a second tap on the same tab within 300 ms as a reselect, and stores the index and
 * time for the next call. The chat room button opens the chat room activity instead of switching
 * tabs. Badge visibility follows BooleanEvents from EventBus, received from construction or
 * onResume until onPause.
 */
package app.nav;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.home.R;
import com.alletec.redmarch.home.chatroom.activities.ChatRoomActivity;
import com.alletec.redmarch.home.views.widget.NavBottomBarView;
import com.dorvinia.lizhifm.lzlogan.Logz;

import live.event.BooleanEvent;

import app.client.common.base.ui.delegate.ActivityDelegate;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.ClickTracker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NavBottomBarHolder extends ActivityDelegate {

    /**
     * Positions match the order of tabViews; only TAB_HOME and TAB_MINE have a view there, and
     * selectTab needs a position inside tabViews.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MINE = 1;
    public static final int TAB_CHAT_ROOM = 2;
    public static final Companion Companion = new Companion();
    public final View parentView;
    public final BaseActivity activity;
    /**
     * -1 until the first selectTab, so the first listener call reports -1 as the previous
     * position.
     */
    public int currentTabIndex;
    /**
     * Holds the home tab at index 0 and the mine tab at index 1, matching the TAB_ constants.
     */
    public final ArrayList<View> tabViews;
    public NavBottomBarView homeTab;
    public NavBottomBarView mineTab;
    public TextView redPointView;
    public TabSwitchListener listener;

    public ImageView chatRoomButton;
    /**
     * Time of the previous selectTab in ms; it is 0 until then, which keeps the very first tap
     * from counting as a reselect.
     */
    public long lastTabClickTime;
    public String[] tabTitles;

    public NavBottomBarHolder(@NotNull View parentView, @NotNull BaseActivity mActivity) {
        super(mActivity);
        this.parentView = parentView;
        this.activity = mActivity;
        this.currentTabIndex = -1;
        this.tabViews = new ArrayList<>();
        // initViews must run first, because bindClickListeners only binds the views it finds
        // non-null.
        this.initViews(this.parentView);
        this.bindClickListeners();
    }

    private final void bindClickListeners() {
        RelativeLayout tab = this.homeTab;
        if (tab != null) {
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View it) {
                    // Each handler brackets its work with ClickTracker begin and end calls, then
                    // reports the view click to the analytics helper.
                    ClickTracker.onClickBegin(it, this);
                    selectTab(TAB_HOME);
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            });
        }

        tab = this.mineTab;
        if (tab != null) {
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View it) {
                    ClickTracker.onClickBegin(it, this);
                    selectTab(TAB_MINE);
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            });
        }

        ImageView chatRoomButton = this.chatRoomButton;
        if (chatRoomButton != null) {
            chatRoomButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View it) {
                    ClickTracker.onClickBegin(it, this);
                    NavBottomBarHolder.this.activity
                            .startActivity(ChatRoomActivity.Companion.createIntent(
                                    NavBottomBarHolder.this.activity));
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                }
            });
        }

        tab = this.mineTab;
        if (tab != null) {
            tab.setOnLongClickListener(NavLongClickListener.INSTANCE);
        }

        // EventBus throws when an object registers twice, hence the isRegistered check here and in
        // onResume.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    private final void initViews(View view) {
        this.homeTab = view.findViewById(R.id.home_tab_btn_homepage);
        this.mineTab = view.findViewById(R.id.home_tab_btn_my);
        this.chatRoomButton = view.findViewById(R.id.home_tab_btn_chatroom);
        this.redPointView = view.findViewById(R.id.tv_mst_red_point);
        this.tabViews.add(this.homeTab);
        this.tabViews.add(this.mineTab);
        // Title order matches tab indices, so reportTabSwitch can look titles up by position.
        String[] titles = new String[2];
        String title = this.getActivity().getString(R.string.home_nav_bar_tab_home);
        titles[0] = title;
        title = this.getActivity().getString(R.string.home_nav_bar_tab_mine);
        titles[1] = title;
        this.tabTitles = titles;
    }

    /**
     * Builds the from and to titles only when both indices lie in 0..titles.length-1, so the first
     * switch, with previous -1, builds nothing; switching from 0 to 1 gives fromNavTab as the home
     * title and navTab as the mine title.
     */
    private final void reportTabSwitch(int currentTab, int preTab) {
        String[] titles = this.tabTitles;
        if (titles != null) {
            if (currentTab < titles.length) {
                if (preTab < titles.length && currentTab >= 0 && preTab >= 0) {
                    String fromNavTab = titles[preTab];
                    String navTab = titles[currentTab];
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("fromNavTab", fromNavTab);
                        jsonObject.put("navTab", navTab);
                    } catch (JSONException e) {
                        Logz.tag("NavMain").info(e);
                    }
                }
            }
        }

    }

    private final void setRedPointVisible(boolean visible) {
        TextView redPointView = this.redPointView;
        if (redPointView != null) {
            redPointView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Runs on the main thread, so it may change the badge view; event.value must be a Boolean or
     * the cast throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMsgRedPoint(@NotNull BooleanEvent event) {
        Logz.tag("HomeMine").log("onEventMsgRedPoint show %s ", event.value);
        Object data = event.value;
        this.setRedPointVisible(((Boolean) data).booleanValue());
    }

    @Nullable
    public final View getTabView(int position) {
        // Returns null instead of throwing for a position outside tabViews.
        return position >= 0 && position < this.tabViews.size() ? (View) this.tabViews.get(position) : null;
    }

    public final void setListener(@Nullable TabSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * Example: a first call with 0 selects home; then 1 deselects home and selects mine; then 1
     * again within 300 ms re-selects mine, calls onTabSelected(1, 1) and then onTabReselected(1).
     */
    public final void selectTab(int position) {
        if (this.currentTabIndex >= 0 && this.currentTabIndex < this.tabViews.size() && this.currentTabIndex != position) {
            View tabView = (View) this.tabViews.get(this.currentTabIndex);
            tabView.setSelected(false);
            tabView = (View) this.tabViews.get(position);
            tabView.setSelected(true);
        } else {
            View tabView = (View) this.tabViews.get(position);
            tabView.setSelected(true);
        }

        // The listener hears of every selection, including a repeat of the current tab, and gets
        // the old currentTabIndex as previous because that field is updated only at the end;
        // without a listener nothing is reported.
        if (this.listener != null) {
            TabSwitchListener tabListener = this.listener;
            tabListener.onTabSelected(position, this.currentTabIndex);
            this.reportTabSwitch(position, this.currentTabIndex);
        }

        // a second tap on the current tab within 300 ms counts as a reselect
        if (position == this.currentTabIndex && this.lastTabClickTime > 0L && this.listener != null && System.currentTimeMillis() - this.lastTabClickTime < 300L) {
            TabSwitchListener tabListener = this.listener;
            tabListener.onTabReselected(position);
        }

        // Opening the mine tab posts false; this holder subscribes to that event, so while
        // registered its own red point hides.
        if (position == 1) {
            EventBus.getDefault().post(new BooleanEvent(false));
        }

        this.currentTabIndex = position;
        this.lastTabClickTime = System.currentTimeMillis();
    }


    public static final class Companion {
        public Companion() {
        }
    }

    /**
     * previousPosition is -1 on the first selection and equals position when the current tab is
     * tapped again.
     */
    public interface TabSwitchListener {
        void onTabSelected(int position, int previousPosition);

        void onTabReselected(int position);
    }
}
