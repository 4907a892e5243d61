/*
 * Keeps ViewPager pages as fragments keyed by the long id from getItemId, not by position, so a
 * returning page reuses its fragment or its saved instance state. instantiateItem and destroyItem
 * queue adds and removes on one shared pending transaction, which finishUpdate commits at once and
 * then clears. When a page is removed, its state goes into savedStates under the same id and is
 * applied when that id is instantiated again. saveState and restoreState carry both maps in a
 * Bundle: states under the id as a decimal string, the id list under "states", and live fragments
 * under "f" plus the id. setPrimaryItem turns menu visibility and the user-visible hint on for the
 * current page only.
 */
package app.live.pager;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import util.log.Logger2;

/**
 * Subclasses supply getItem for a new fragment and getItemId for its key; two positions that
 * return the same id share one map entry.
 */
public abstract class LiveFragmentPagerAdapter extends PagerAdapter {
    public static final String TAG = "FragmentPagerAdapter";

    @NonNull
    public final FragmentManager fragmentManager;
    @Nullable
    public FragmentTransaction curTransaction = null;
    @Nullable
    public Fragment currentPrimaryItem = null;

    @NonNull
    public final LongSparseArray<Fragment> fragments = new LongSparseArray<>();
    @NonNull
    public final LongSparseArray<Fragment.SavedState> savedStates = new LongSparseArray<>();


    public LiveFragmentPagerAdapter(@NonNull FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * Key for both maps and for the fragment tag "f" plus the id; saveState writes fragments only
     * for ids of zero or more.
     */
    public abstract long getItemId(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // The subclass's answer decides below whether state is kept: POSITION_NONE means the page
        // is gone and its stored state is dropped.
        int fragmentPosition = getItemPosition(fragment);


        long itemId = -1;

        // indexOfValue compares values by identity in a linear scan; a fragment not found leaves
        // itemId at -1.
        int currIndex = fragments.indexOfValue(fragment);

        if (currIndex != -1) {
            itemId = fragments.keyAt(currIndex);
            fragments.removeAt(currIndex);
        }

        // State can be captured only while the fragment is still added to the manager; a subclass
        // whose getItemPosition always answers POSITION_NONE never keeps state here.
        if (fragment.isAdded() && fragmentPosition != POSITION_NONE) {
            savedStates.put(itemId, fragmentManager.saveFragmentInstanceState(fragment));
        } else {
            savedStates.remove(itemId);
        }

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        Logger2.info("kaiwen - 销毁 fragment = %d", fragment.hashCode());
        // Removal is only queued here; the fragment leaves the manager when finishUpdate commits.
        curTransaction.remove(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (curTransaction != null) {
            // Runs synchronously, so queued adds and removes take effect before this returns, and
            // it does not throw if the host has already saved its state.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        long itemId = getItemId(position);

        // Do we already have this fragment?
        Fragment fragment = fragments.get(itemId);
        if (fragment != null) {
            return fragment;
        }

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // The new fragment gets any state saved for this id before it is added, so it restores
        // from that state.
        fragment = getItem(position);

        Fragment.SavedState savedState = savedStates.get(itemId);
        if (savedState != null) {
            fragment.setInitialSavedState(savedState);
        }
        // New pages start hidden; setPrimaryItem later makes the current one visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);

        fragments.put(itemId, fragment);
        // The tag "f" plus the id, e.g. "f42" for id 42, matches the key format used by saveState
        // and restoreState.
        curTransaction.add(container.getId(), fragment, "f" + itemId);
        Logger2.info("kaiwen - 新建 fragment = %d", fragment.hashCode());
        return fragment;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // ViewPager matches a child view to its page through the fragment's root view.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, ClassLoader loader) {
        if (state != null) {
            try {
                // The cast expects the Bundle made by saveState; the class loader is set so
                // Fragment.SavedState entries can be unparcelled.
                Bundle bundle = (Bundle) state;
                bundle.setClassLoader(loader);
                long[] stateIds = bundle.getLongArray("states");
                // Both maps are emptied first, so the restored bundle replaces the current
                // contents rather than merging with them.
                savedStates.clear();
                fragments.clear();
                if (stateIds != null) {
                    for (long id : stateIds) {
                        savedStates.put(id, bundle.getParcelable(Long.toString(id)));
                    }
                }
                Iterable<String> keys = bundle.keySet();

                for (String key : keys) {
                    // Any key that starts with "f" is read as a fragment entry and the rest of the
                    // key is parsed as the id, so "f42" restores under id 42.
                    if (key.startsWith("f")) {
                        Fragment f = fragmentManager.getFragment(bundle, key);
                        if (f != null) {
                            f.setMenuVisibility(false);
                            fragments.put(Long.parseLong(key.substring(1)), f);
                        } else {
                            Logger2.warn("Bad fragment at key %s", key);
                        }
                    }
                }
            } catch (IllegalStateException ignored) {
                // ignore
            }
        }
    }

    @Override
    public Parcelable saveState() {
        try {
            Bundle bundle = null;
            // The bundle stays null until there is something to write, so an adapter with no
            // states and no added fragments saves null.
            if (savedStates.size() > 0) {
                bundle = new Bundle();
                long[] ids = new long[savedStates.size()];
                for (int i = 0; i < savedStates.size(); i++) {
                    Fragment.SavedState savedState = savedStates.valueAt(i);
                    ids[i] = savedStates.keyAt(i);
                    // Each state is stored under its id as a decimal string, e.g. "42"; the id
                    // list under "states" lets restoreState find them.
                    bundle.putParcelable(Long.toString(ids[i]), savedState);
                }
                bundle.putLongArray("states", ids);
            }
            for (int index = 0; index < fragments.size(); index++) {
                Fragment fragment = fragments.valueAt(index);
                // Only fragments still added to the manager can go through putFragment; the others
                // are skipped.
                if (fragment != null && fragment.isAdded()) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    long key = fragments.keyAt(index);
                    if (key >= 0) {
                        String bundleKey = "f" + key;
                        fragmentManager.putFragment(bundle, bundleKey, fragment);
                    }
                }
            }
            return bundle;
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, @Nullable Object object) {
        Fragment fragment = (Fragment) object;
        // Repeat calls with the same page do nothing.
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

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added into the container by its view id, so a container without an id
        // cannot host pages.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    public void clearFragments() {
        // Only the id-to-fragment map is emptied; saved states, the pending transaction and the
        // fragments in the manager are left as they are.
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        }
    }

    @NonNull
    public LongSparseArray<Fragment> getFragments() {
        // Returns the map itself, so changes a caller makes apply to this adapter.
        return fragments;
    }
}
