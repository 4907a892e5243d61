package ui.dialog.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import g.n.a.w;

import util.log.Logger2;

/**
 * Pager adapter that shows each page as a {@link androidx.fragment.app.Fragment}
 * added through the fragment manager under the tag from {@link #getItemTag(int)}.
 * Page state is not saved or restored.
 */
public abstract class BaseFragmentPagerAdapter extends g.h0.a.a {
    public static final String TAG = "FragmentPagerAdapter";
    public static final boolean DEBUG = false;

    public final FragmentManager fragmentManager;
    /**
     * One pending transaction is shared by j and b until d runs it and clears the field.
     */
    public w currentTransaction = null;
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
    public void t(ViewGroup container) {
    }

    @Override
    public Object j(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.r();
        }

        String tag = getItemTag(position);
        Fragment fragment = getFragment(position);
        currentTransaction.g(container.getId(), fragment, tag);

        // Pages other than the current one start with their menu and user-visible hint off, so
        // only the primary page reports as visible.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.r();
        }
        currentTransaction.v((Fragment) object);
    }

    @Override
    public void q(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Nothing changes when the same page is set again. Otherwise the old page is switched off
        // before the new one is switched on.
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
    public void d(ViewGroup container) {
        // Exceptions are logged, not thrown.
        try {
            if (currentTransaction != null) {
                currentTransaction.r();
                currentTransaction = null;
                fragmentManager.l0();
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    @Override
    public boolean k(View view, Object object) {
        // A page view belongs to a fragment when it is that fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable o() {
        return null;
    }

    @Override
    public void n(Parcelable state, ClassLoader loader) {
    }
}
