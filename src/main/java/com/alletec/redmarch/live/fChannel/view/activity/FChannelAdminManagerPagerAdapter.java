/*
 * Feeds the admin-manager ViewPager one AdminListFragment per TabModel in tabs, taking the title
 * and stable id from the same model. Each of the four FRAGMENT_TYPE values builds the same
 * fragment class, differing only in the int argument passed to newInstance. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt when notifyDataSetChanged follows
 * setTabs.
 */
package com.alletec.redmarch.live.fChannel.view.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.live.pager.LiveFragmentPagerAdapter;
import app.live.channel.waiting.AdminListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  Fragment 管理适配器
 */
public class FChannelAdminManagerPagerAdapter extends LiveFragmentPagerAdapter {

    public List<TabModel> tabs = new ArrayList<>();

    public FChannelAdminManagerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions and null models give an empty title instead of throwing.
        if (tabs != null && position >= 0 && position < tabs.size()) {
            TabModel tabModel = tabs.get(position);
            if (tabModel != null) {
                return tabModel.title;
            }
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        if (tabs != null) {
            // Unlike the title and id lookups, there is no range or null check here: a bad
            // position makes get() throw, and a null model throws in the switch. A null list
            // returns null.
            TabModel tabModel = tabs.get(position);
            switch (tabModel.type) {
                case FchannelSuperAdminFragment:
                    AdminListFragment superAdminListFragment = AdminListFragment.newInstance(tabModel.argument);
                    return superAdminListFragment;
                case FchannelAdminFragment:
                    AdminListFragment adminListFragment = AdminListFragment.newInstance(tabModel.argument);
                    return adminListFragment;
                case FchannelHostFragment:
                    AdminListFragment host = AdminListFragment.newInstance(tabModel.argument);
                    return host;
                case FchannelGuestFragment:
                    AdminListFragment guest = AdminListFragment.newInstance(tabModel.argument);
                    return guest;
                default:
                    break;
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
        // Stable per-tab id from TabModel.itemId; an out-of-range position or a null model gives
        // 0.
        if (tabs != null && position >= 0 && position < tabs.size()) {
            TabModel tabModel = tabs.get(position);
            if (tabModel != null) {
                return tabModel.itemId;
            }
        }
        return 0;
    }

    /**
     * Keeps the caller's list itself, so later edits to it show up in the pager; the caller must
     * still call notifyDataSetChanged.
     */
    public FChannelAdminManagerPagerAdapter setTabs(List<TabModel> tabs) {
        this.tabs = tabs;
        return this;
    }


    /**
     * type chooses the branch in getItem, argument goes to AdminListFragment.newInstance, title
     * feeds getPageTitle, and itemId feeds getItemId.
     */
    public static class TabModel<T> {
        public enum FRAGMENT_TYPE {
            FchannelSuperAdminFragment, FchannelAdminFragment, FchannelHostFragment, FchannelGuestFragment
        }

        public static final long TAB_ID_100 = 100;
        public static final long TAB_ID_101 = 101;
        public static final long TAB_ID_102 = 102;
        public static final long TAB_ID_103 = 103;

        public FRAGMENT_TYPE type;
        public int argument;
        public String title;
        public long itemId;
    }

}
