package authentication.ui;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import base.utils.Logger;

/**
 * Pager adapter that adds and removes whole fragments through one pending transaction per update.
 * Page state is neither saved nor restored.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    public static final String TAG = "FragmentPagerAdapter";
    public static final boolean ENABLE_DEBUG = false;
    public final FragmentManager fragmentManager;
    public FragmentTransaction transaction = null;
    public Fragment currentPrimaryItem = null;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    // Called when an update of the pages starts; nothing to prepare.
    @Override
    public void startUpdate(ViewGroup container) {

    }

    // Adds the fragment of the given page to the pending transaction.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // One transaction is shared by all adds and removes until the update finishes.
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        String tag = getItemTag(position);
        // getItem supplies a fragment on every add; no fragment is looked up by tag for reuse.
        Fragment fragment = getItem(position);
        transaction.add(container.getId(), fragment, tag);
        // Pages other than the primary one start with menu and user-visible hints off.
        if (fragment != currentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    // Removes the fragment of a destroyed page in the pending transaction.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.remove((Fragment) object);
    }


    // Makes the given page's fragment the visible one.
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    // Commits the pending transaction once the update of the pages is done.
    @Override
    public void finishUpdate(ViewGroup container) {
        try {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                // The field is cleared only after the first call returns, so if that call throws,
                // the same transaction stays pending. Exceptions are logged, not rethrown.
                transaction = null;
                fragmentManager.executePendingTransactions();
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    // Whether the page's view belongs to the given fragment.
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity against the fragment's current view.
        return ((Fragment) object).getView() == view;
    }

    // No state is saved.
    @Override
    public Parcelable saveState() {
        return null;
    }

    // No state is restored.
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }


    public abstract Fragment getItem(int position);

    /**
     * Tag under which the page's fragment is added.
     */
    public abstract String getItemTag(int position);
}
