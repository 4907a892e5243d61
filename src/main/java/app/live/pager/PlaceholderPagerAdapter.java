/*
 * A final FragmentPagerAdapter over the given FragmentManager; getCount and getItem each throw
 * NotImplementedError whenever they are called.
 */
package app.live.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import kotlin.NotImplementedError;

import org.jetbrains.annotations.NotNull;

/**
 * 占位的 ViewPager fragment Adapter.
 */
public final class PlaceholderPagerAdapter extends FragmentPagerAdapter {

    public PlaceholderPagerAdapter(@NotNull FragmentManager fm) {
        // The manager is passed straight to FragmentPagerAdapter; the class holds no other state.
        super(fm);
    }

    @Override
    public int getCount() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }
}
