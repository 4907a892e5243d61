package app.live.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import g.n.a.p_2;

import kotlin.NotImplementedError;

import org.jetbrains.annotations.NotNull;

/**
 * 占位的 ViewPager fragment Adapter.
 */
public final class PlaceholderPagerAdapter extends p_2 {

    /**
     * getCount and getItem both throw, so this adapter must not be attached to a pager that
     * queries it.
     */
    public PlaceholderPagerAdapter(@NotNull FragmentManager fm) {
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
