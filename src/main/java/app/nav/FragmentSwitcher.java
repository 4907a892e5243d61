/*
 * Keeps the two home tabs as fragments in the activity's home container and switches between them
 * by hiding and showing instead of replacing, so each fragment stays added with its state. setup
 * creates a live home list fragment for slot 0 and a mine fragment for slot 1. It adds both in one
 * transaction with only defaultIndex visible and runs that transaction at once. switchTab then
 * hides the previous slot, shows the requested one, and updates currentFragment and currentIndex.
 * Before setup, fragments is null, so switchTab and onActivityResult do nothing, and activity
 * results are passed to every non-null fragment.
 */
package app.nav;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alletec.redmarch.common.ui.activity.BaseActivity;
import com.alletec.redmarch.home.R;
import com.alletec.redmarch.home.mine.MineFragment;
import com.dorvinia.lizhifm.lzlogan.Logz;

import lib.utils.ListUtils;
import app.client.common.base.ui.delegate.ActivityDelegate;

import live.home.list.LiveHomeListFragment;

import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public  final class FragmentSwitcher extends ActivityDelegate  {

    public final BaseActivity activity;
    /**
     * Slot shown by the first load; as an int field it is 0, the home list, unless it is set
     * before setup.
     */
    public int defaultIndex;
    public int currentIndex;
    /**
     * Null until setup, then two slots in tab order; every setup call replaces it with a new array
     * of new instances.
     */
    public Fragment[] fragments;

    /**
     * Set to slot 0 by setup, then to each in-range currentTab passed to switchTab.
     */
    public Fragment currentFragment;

    public FragmentSwitcher(@NotNull BaseActivity mActivity) {
        super(mActivity);
        this.activity = mActivity;

    }

    /**
     * Any index other than 1 gives a new live home list fragment, so index 0 and, say, 7 both
     * produce one.
     */
    private final Fragment createFragment(int fragmentIndex) {
        switch (fragmentIndex) {
            case 0:
                return LiveHomeListFragment.Companion.newInstance();
            case 1:
                return MineFragment.Companion.newInstance();
            default:
                return LiveHomeListFragment.Companion.newInstance();
        }
    }

    /**
     * Returns null when fragments is null or position is at or past its length; a negative
     * position makes the array access throw, which is caught and printed, so -1 also gives null.
     */
    private final Fragment getFragment(int position) {
        Fragment fragment = null;
        if (this.fragments != null) {
            if (fragments.length <= position) {
                fragment = null;
            } else {
                try {
                    fragment = this.fragments[position];
                } catch (Exception e) {
                    e.printStackTrace();
                    fragment = null;
                }

            }
        } else {
            fragment = null;
        }

        return fragment;
    }

    private final void initFragments() {
        Logz.debug("initFragment()");
        this.fragments = new Fragment[2];

        for (int i = 0; i < 2; ++i) {
            fragments[i] = this.createFragment(i);
        }

        this.currentFragment = fragments[0];
        FragmentActivity fragmentActivity = this.getActivity();
        FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        int containerId = R.id.home_fragment_container;
        Fragment[] allFragments = this.fragments;

        this.loadRootFragments(fragmentManager, containerId, allFragments, this.defaultIndex);
    }

    /**
     * Does nothing when the manager is null or the array is empty.
     */
    private final void loadRootFragments(FragmentManager fragmentManager, int containerId, Fragment[] fragments, int defaultIndex) {
        if (fragmentManager != null && fragments.length > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            List addedFragments = fragmentManager.getFragments();
            // Every fragment the manager already holds, for example after recreation, goes to
            // transaction.remove before the new ones are attached.
            if (!ListUtils.isEmpty(addedFragments)) {
                Logz.debug("loadMultipleRootTransaction() fragments size = " + addedFragments.size());
                for (Object item : addedFragments) {
                    Fragment fragment = (Fragment) item;
                    if (fragment != null) {
                        transaction.remove(fragment);
                    }
                }
            }

            // index advances only for non-null entries, so it counts added fragments rather than
            // array slots: with entries [A, null, B] and defaultIndex 1, B is the one shown.
            int index = 0;

            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    String tag = fragment.getClass().getName();
                    // A fragment the manager already holds is re-attached; a new one is added to
                    // the container with its class name as tag.
                    if (fragment.isAdded()) {
                        transaction.attach(fragment);
                    } else {
                        transaction.add(containerId, fragment, tag);
                    }

                    // The visible hint is set together with show or hide so each fragment knows
                    // whether it is the tab on screen.
                    if (index == defaultIndex) {
                        fragment.setUserVisibleHint(true);
                        transaction.show(fragment);
                    } else {
                        fragment.setUserVisibleHint(false);
                        transaction.hide(fragment);
                    }

                    ++index;
                }
            }

            // commitAllowingStateLoss lets the commit proceed even after the activity saved its
            // state, and executePendingTransactions runs it now, so the fragments are added by the
            // time setup returns, which the isAdded checks in switchTab depend on.
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.fragments != null) {
            Fragment[] allFragments = this.fragments;
            for (Fragment fragment : allFragments) {
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }


    }


    @Nullable
    public final Fragment getCurrentFragment() {
        return this.currentFragment;
    }

    public final void setup() {
        this.initFragments();
    }

    /**
     * Returns early when the target slot exists but is null or not yet added; an out-of-range
     * currentTab passes this guard and is then ignored. Example: after setup, switchTab(1, 0)
     * hides slot 0, shows slot 1 and sets currentIndex to 1, while switchTab(1, 1) changes
     * nothing.
     */
    public final void switchTab(int currentTab, int preTab)  {
        if (this.fragments != null) {
            if (this.fragments.length > currentTab) {
                Fragment fragment = this.fragments[currentTab];
                if (fragment == null || !fragment.isAdded()) {
                    Logz.debug(fragment == null ? "fragment is null" : "fragment isAdded() " + fragment.isAdded());
                    return;
                }
            }
        }

        if (currentTab != preTab) {
            if (this.fragments != null) {
                if (fragments.length > 0) {
                    FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
                    boolean valid = false;
                    // A negative preTab, such as -1 for no earlier tab, skips the hide so only the
                    // new tab is shown.
                    if (preTab >= 0) {
                        if (fragments.length > preTab) {
                            Fragment fragment = this.fragments[preTab];
                            valid = false;
                            if (fragment != null) {
                                valid = fragment.isAdded();
                            }

                            if (valid) {
                                Logz.debug("hide(preFragment) tabIndex = " + preTab);
                                transaction.hide(fragment);
                                fragment.setUserVisibleHint(false);
                            }
                        }
                    }

                    valid = false;
                    if (currentTab >= 0) {
                        if (fragments.length > currentTab) {
                            Fragment fragment = this.fragments[currentTab];
                            // currentFragment and currentIndex are updated before the isAdded
                            // check, so they follow currentTab even when that fragment cannot be
                            // shown.
                            this.currentFragment = fragment;

                            this.currentIndex = currentTab;
                            valid = false;
                            if (fragment != null) {
                                valid = fragment.isAdded();
                            }

                            if (valid) {
                                Logz.debug("show(mCurrentFragment) tabIndex = " + currentTab);
                                transaction.show(this.currentFragment);
                                currentFragment.setUserVisibleHint(true);
                            }
                        }
                    }

                    // Unlike the first load, this commit is not executed at once; the fragment
                    // manager runs it later on the main thread.
                    transaction.commitAllowingStateLoss();
                }
            }

        }
    }
}
