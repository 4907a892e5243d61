package com.alletec.redmarch.home.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.model.ServerConfig;

import com.alletec.redmarch.common.webview.BaseWebViewActivity;
import com.alletec.redmarch.home.R;

import live.home.list.LiveHomeListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;
import standin.server.StartOps;

/**
 * The pages the server config names: once the app in front has fetched the config, About us opens
 * the privacy and service agreements and the live tab's Rank entry opens the charm rank page.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigPagesTest {

    @Test
    public void aboutUsOpensBothAgreementsAndRankOpensTheCharmRank() throws Exception {
        String host = StandInServer.shared().url();
        Application app = RuntimeEnvironment.getApplication();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 200 && ServerConfig.getInstance().liveConfig == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        about.findViewById(R.id.sbv_private).performClick();
        assertEquals(host + StartOps.PRIVATE_PROTOCOL_PAGE, shadowOf(app).getNextStartedActivity().getStringExtra(BaseWebViewActivity.URL));
        about.findViewById(R.id.sbv_service).performClick();
        assertEquals(host + StartOps.SERVICE_PROTOCOL_PAGE, shadowOf(app).getNextStartedActivity().getStringExtra(BaseWebViewActivity.URL));

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveHomeListFragment live = LiveHomeListFragment.Companion.newInstance();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
        live.requireView().findViewById(R.id.home_live_tab_rank_entrance_iv).performClick();
        assertEquals(host + StartOps.CHARM_RANK_PAGE, shadowOf(app).getNextStartedActivity().getStringExtra(BaseWebViewActivity.URL));
    }
}
