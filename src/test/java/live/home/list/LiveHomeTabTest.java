package live.home.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import app.util.AppPrefs;

import com.alletec.redmarch.RedMarchModels;
import com.alletec.redmarch.common.ui.widget.swipeviews.RefreshLoadRecyclerLayout;
import com.alletec.redmarch.home.R;
import com.alletec.redmarch.home.livehome.models.bean.LiveCardItem;
import com.alletec.redmarch.live.LiveRoomActivity;

import live.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.server.HomeOps;
import standin.server.LiveOps;
import standin.server.StandInServer;

/**
 * The live tab of the home page against the stand-in server: the first page of recommended live
 * cards replaces the placeholders, loading more appends the next page (ending with the channel open
 * on the server), and a card opens its live
 * room; on the first launch the server's home dialog shows once; a login reloads the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeTabTest {
    private static final String WELCOME = "Welcome to the live tab";
    private StandInServer server;
    private RefreshLoadRecyclerLayout list;
    private FragmentActivity activity;

    @Before
    public void openTab() throws Exception {
        server = StandInServer.shared();
        HomeOps.Home home = HomeOps.Home.of(server.state);
        // the home dialog of business 1 (the live tab's), a toast
        home.dialogs.put(1, RedMarchModels.marDialog.newBuilder().setType(1).setMsg(WELCOME).build());
        if (home.lives.size() < HomeOps.PAGE_SIZE + 3) {
            for (int i = 0; i < HomeOps.PAGE_SIZE + 3; i++) {
                home.addLive("Live " + i, "Jockey " + i).listeners = 1000 - i;
            }
        }
        // a channel open on the server with no listeners: the feed's last card
        LiveOps.Rooms.of(server.state).open(7401L, server.state.accountFor("13800007401").uid, "Open channel");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveHomeListFragment fragment = LiveHomeListFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.requireView().findViewById(R.id.home_swipe_refresh_recycler_layout);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    private int cards() {
        return list.loadMoreAdapter.wrappedAdapter.getItemCount();
    }

    private LiveCardItem firstCard() {
        RecyclerView recycler = list.getSwipeRecyclerView();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 720, 1280);
        return (LiveCardItem) recycler.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void firstPageReplacesPlaceholdersAndLoadMoreAppendsTheNext() throws Exception {
        waitFor(() -> firstCard() != null && !firstCard().cardData.flagged);
        assertEquals(HomeOps.PAGE_SIZE, cards());
        assertEquals("Live 0", firstCard().nameText.getText().toString());
        // with the cover the server serves, the card shows its listener count
        assertEquals("1000", firstCard().listenersNumText.getText().toString());
        list.loadMore();
        waitFor(() -> cards() == HomeOps.PAGE_SIZE + 4);
    }

    @Test
    public void recreatedViewAppendsTheNextPageOnce() throws Exception {
        waitFor(() -> firstCard() != null && !firstCard().cardData.flagged);
        LiveHomeListFragment fragment = (LiveHomeListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        list = fragment.requireView().findViewById(R.id.home_swipe_refresh_recycler_layout);
        // the new view's refresh drops the placeholders it added behind the kept cards
        waitFor(() -> cards() == HomeOps.PAGE_SIZE);
        list.loadMore();
        waitFor(() -> cards() > HomeOps.PAGE_SIZE);
        assertEquals(HomeOps.PAGE_SIZE + 4, cards());
    }

    @Test
    public void cardOpensItsLiveRoom() throws Exception {
        waitFor(() -> firstCard() != null && !firstCard().cardData.flagged);
        LiveCardItem card = firstCard();
        card.performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(card.cardData.liveCard.liveId, started.getLongExtra("channelId", 0));
    }

    @Test
    public void firstLaunchShowsTheHomeDialogAndALoginReloadsTheList() throws Exception {
        waitFor(() -> WELCOME.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPrefs.isPrefOn(AppPrefs.LIVE_FIRST_LOAD_HOME));
        waitFor(() -> firstCard() != null && !firstCard().cardData.flagged);
        int before = loads();
        EventBus.getDefault().post(new LoginEvent());
        waitFor(() -> loads() > before);
    }

    private int loads() {
        return server.servedCount(HomeOps.OP_RECOMMEND_LIVE_CARDS, false)
                + server.servedCount(HomeOps.OP_RECOMMEND_LIVE_CARDS, true);
    }
}
