/*
 * Pages a list of SlideLive items through the id-keyed fragment adapter, using each slide's
 * uniqueId as the page id. Because getItemPosition answers POSITION_NONE for every page,
 * notifyDataSetChanged makes ViewPager destroy and re-create all pages. updateSlides refills the
 * list in place before that refresh.
 */
package app.live.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alletec.redmarch.live.common.bean.SlideLive;
import com.alletec.redmarch.live.views.LiveRoomFragment;

import java.util.ArrayList;
import java.util.List;

public class SlideLivePagerAdapter extends LiveFragmentPagerAdapter {
    /**
     * setSlides assigns the caller's list here directly, and updateSlides later clears and refills
     * that same list object.
     */
    public List<SlideLive> slides;

    public SlideLivePagerAdapter(FragmentManager fm) {
        super(fm);
        slides = new ArrayList<>();
    }

    public SlideLivePagerAdapter setSlides(List<SlideLive> slides) {
        this.slides = slides;
        return this;
    }

    @Override
    public int getCount() {
        if (slides == null) {
            return 0;
        }
        return slides.size();
    }

    @Override
    public Fragment getItem(int position) {
        SlideLive slideLive = slides.get(position);
        // Only slides with uniqueId 1 get a room fragment. Any other id gets an empty placeholder fragment.
        if (slideLive.uniqueId == 1) {
            return LiveRoomFragment.Companion.newInstance(slideLive.liveId, slideLive.channelId);
        } else {
            return new Fragment();
        }
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        // Out-of-range positions and null slides map to id 0.
        if (slides != null && position < slides.size()) {
            SlideLive slide = slides.get(position);
            if (slide != null) {
                id = slide.uniqueId;
            }
        }

        return id;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void updateSlides(List<SlideLive> slides) {
        // With a null argument, or a null list set through setSlides, the call does nothing.
        if (slides == null || this.slides == null) return;

        this.slides.clear();
        // The id-to-fragment map is dropped before the refresh, so every id gets a new fragment
        // from getItem.
        clearFragments();
        this.slides.addAll(slides);
        notifyDataSetChanged();
    }
}
