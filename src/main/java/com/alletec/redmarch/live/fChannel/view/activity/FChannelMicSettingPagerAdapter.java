/*
 * Maps each TabModel in tabs to a page of the mic settings pager: the effect settings fragment,
 * the waiting-user fragment built from the seat number held in the model's data, or the console
 * fragment. Titles and stable ids come from the same models. Because getItemPosition returns
 * POSITION_NONE, every page is rebuilt when notifyDataSetChanged follows setTabs, as
 * FChannelMicSettingActivity does.
 */
package com.alletec.redmarch.live.fChannel.view.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.live.pager.LiveFragmentPagerAdapter;
import app.live.callback.ValueHolder;
import app.live.channel.waiting.FChannelConsoleFragment;
import app.live.channel.waiting.MicEffectSettingFragment;
import app.live.channel.waiting.MicUserWaitingFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  mic 设置id
 */
public class FChannelMicSettingPagerAdapter extends LiveFragmentPagerAdapter {

    public List<TabModel> tabs = new ArrayList<TabModel>();

    public FChannelMicSettingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return this.tabs == null ? 0 : this.tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions and null models give an empty title.
        if (this.tabs != null && position >= 0 && position < this.tabs.size()) {
            TabModel tabModel = (TabModel) this.tabs.get(position);
            if (tabModel != null) {
                return tabModel.title;
            }
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        if (this.tabs != null) {
            // There is no range or null check here, unlike getPageTitle and getItemId. A null list
            // returns null.
            TabModel tabModel = (TabModel) this.tabs.get(position);
            switch (tabModel.type) {
                case FchannelSettingMicFragment:
                    MicEffectSettingFragment settingFrag = MicEffectSettingFragment.newInstance();
                    return settingFrag;
                case FchannelCallListFragment:
                    // A waiting-list tab whose data is not a ValueHolder breaks out and gets null
                    // instead of a fragment.
                    if (tabModel.data instanceof ValueHolder) {

                        // The holder's value is read as an Integer seat number, for example -1
                        // when the activity got no seat extra.
                        MicUserWaitingFragment callListFrag = MicUserWaitingFragment.newInstance(((ValueHolder<Integer>) tabModel.data).value);
                        return callListFrag;
                    }
                    break;
                case FchannelConsloeFragment:
                    FChannelConsoleFragment consoleFrag = FChannelConsoleFragment.newInstance();
                    return consoleFrag;
            }
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // An out-of-range position or a null model gives 0.
        if (this.tabs != null && position >= 0 && position < this.tabs.size()) {
            TabModel tabModel = (TabModel) this.tabs.get(position);
            if (tabModel != null) {
                return tabModel.id;
            }
        }
        return 0;
    }

    /**
     * Keeps the caller's list itself; the caller must call notifyDataSetChanged afterwards.
     */
    public FChannelMicSettingPagerAdapter setTabs(List<TabModel> tabs) {
        this.tabs = tabs;
        return this;
    }

    /**
     * type chooses the fragment in getItem, id feeds getItemId, title feeds getPageTitle, and data
     * carries per-tab input that only the waiting-list branch reads.
     */
    public static class TabModel<T> {

        public enum FRAGMENT_TYPE {
            FchannelSettingMicFragment, FchannelCallListFragment, FchannelConsloeFragment
        }

        public static final long TAB_ID_100 = 100;
        public static final long TAB_ID_101 = 101;
        public static final long TAB_ID_102 = 102;

        public FRAGMENT_TYPE type;
        public long id;
        public String title;
        public T data;

    }

}
