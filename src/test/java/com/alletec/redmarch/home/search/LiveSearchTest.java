package com.alletec.redmarch.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.api.ServiceLocator;

import com.alletec.redmarch.home.R;
import com.alletec.redmarch.home.search.views.SearchBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import live.home.list.LiveHomeListFragment;
import standin.server.HomeOps;
import standin.server.ServerState;
import standin.server.StandInServer;

/**
 * Live search from the live tab's search entry: the query goes to the stand-in server (op 5666),
 * and the users whose names hold it are listed; a new query replaces the list; a user's row opens
 * the user-info page that the server's mine config names, for that user.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSearchTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    @Test
    public void searchEntryListsTheUsersFound() throws Exception {
        StandInServer server = StandInServer.shared();
        server.state.accountFor("13800005101").name = "Seeker Ann";
        server.state.accountFor("13800005102").name = "Seeker Bob";
        ServerState.Account cid = server.state.accountFor("13800005103");
        cid.name = "Other Cid";
        HomeOps.Home.of(server.state).mineActions.put("userInfo", "{\"type\":7,\"url\":\"https://user.test/home\"}");

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveHomeListFragment tab = LiveHomeListFragment.Companion.newInstance();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.requireView().findViewById(R.id.home_live_tab_search_entrance_iv).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        SearchBarView bar = search.findViewById(R.id.home_search_bar);
        RecyclerView list = search.findViewById(R.id.home_search_result_list);
        bar.searchEditText.setText("seeker");
        bar.searchIcon.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        bar.searchEditText.setText("other cid");
        bar.searchIcon.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        // a second in front, the app fetches the mine config with the user-info action
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        waitFor(() -> ServiceLocator.userInfoProvider.getUserInfoAction().contains("user.test"));
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://user.test/home?userId=" + cid.uid, page.getStringExtra("url"));
    }
}
