/*
 * Pager adapter that batches fragment additions and removals into one transaction per ViewPager
 * update pass and tracks which fragment is primary. instantiateItem and destroyItem open the
 * shared transaction when needed. setPrimaryItem moves menu visibility and the user-visible hint
 * from the old current fragment to the new one. finishUpdate commits the batch and executes it at
 * once.
 */
package ui.dialog.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import util.log.Logger2;

/**
 * Pager adapter that shows each page as a {@link androidx.fragment.app.Fragment}
 * added through the fragment manager under the tag from {@link #getItemTag(int)}.
 * Page state is not saved or restored.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    public static final String TAG = "FragmentPagerAdapter";
    public static final boolean DEBUG = false;

    public final FragmentManager fragmentManager;
    /**
     * Open between the first instantiate or destroy of an update pass and finishUpdate; null
     * otherwise.
     */
    public FragmentTransaction currentTransaction = null;
    public Fragment currentFragment = null;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment getFragment(int position);

    /**
     * Return a unique identifier for the item at the given position
     */
    public abstract String getItemTag(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        String tag = getItemTag(position);
        Fragment fragment = getFragment(position);
        // The fragment from getFragment is always added; no existing fragment is looked up by tag,
        // so getFragment alone decides whether a page is new or reused.
        currentTransaction.add(container.getId(), fragment, tag);

        // Pages other than the current primary start with their menu and visibility hint off;
        // setPrimaryItem turns them on when the page becomes primary.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.remove((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Passing the same fragment again changes nothing.
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            if (currentTransaction != null) {
                // Allowing state loss lets the commit go through even after the host's state has
                // been saved.
                currentTransaction.commitAllowingStateLoss();
                // Cleared before executing, so the next pass opens a new transaction even if
                // execution throws into the catch below.
                currentTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page matches a view when that view is the fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
