package app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alletec.redmarch.home.HomeActivity;
import com.alletec.redmarch.home.R;
import com.alletec.redmarch.home.mine.MineFragment;

import live.event.BooleanEvent;
import live.home.list.LiveHomeListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * The home page's bottom bar: the live tab shows first; the mine tab shows the mine page in its
 * place and clears the message red dot; the home tab brings the live list back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBottomBarTest {

    @Test
    public void tabsSwitchThePagesAndMineClearsTheRedDot() throws Exception {
        StandInServer.shared();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        FragmentManager fragments = home.getSupportFragmentManager();
        Fragment live = fragments.findFragmentByTag(LiveHomeListFragment.class.getName());
        Fragment mine = fragments.findFragmentByTag(MineFragment.class.getName());
        assertFalse(live.isHidden());
        assertTrue(mine.isHidden());

        View redDot = home.findViewById(R.id.tv_mst_red_point);
        EventBus.getDefault().post(new BooleanEvent(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, redDot.getVisibility());

        home.findViewById(R.id.home_tab_btn_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.isHidden());
        assertFalse(mine.isHidden());
        assertTrue(home.findViewById(R.id.home_tab_btn_my).isSelected());
        assertEquals(View.GONE, redDot.getVisibility());

        home.findViewById(R.id.home_tab_btn_homepage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(live.isHidden());
        assertTrue(mine.isHidden());
    }

    @Test
    public void redDotStillShowsAfterTheHomePageComesBack() throws Exception {
        StandInServer.shared();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().pause().resume().get();
        EventBus.getDefault().post(new BooleanEvent(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_mst_red_point).getVisibility());
    }
}
