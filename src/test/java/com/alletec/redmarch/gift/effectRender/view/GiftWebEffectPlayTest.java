package com.alletec.redmarch.gift.effectRender.view;

import static com.alletec.redmarch.gift.view.GiftSendComboTest.find;
import static live.gift.panel.GiftPanelLoadTest.served;
import static live.gift.panel.GiftPanelLoadTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alletec.redmarch.gift.R;
import com.alletec.redmarch.gift.view.item.LzGiftItemView;
import com.alletec.redmarch.live.LiveRoomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import app.live.gift.LiveWebAnimEffect;
import gift.effect.LiveAnimEffectPresenter;
import io.reactivex.plugins.RxJavaPlugins;
import live.gift.panel.GiftPanelLoadTest;
import standin.server.GiftOps;
import standin.server.StandInServer;

/**
 * A gift with an H5 effect: sending it fetches its web package (4698), which is downloaded and
 * unzipped, and the room's effect web view then shows the package's index.html.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftWebEffectPlayTest {

    @Test
    public void sentWebGiftShowsItsPageInTheRoom() throws Exception {
        StandInServer server = StandInServer.shared();
        long receiver = server.state.accountFor("13900000220").uid;
        LiveRoomActivity activity = GiftPanelLoadTest.openPanel(7077L, "13900000221", receiver);
        View root = activity.getWindow().getDecorView();
        Predicate<LzGiftItemView> castle = v -> LzGiftItemView.getProduct(v) != null && "Castle".equals(LzGiftItemView.getProduct(v).name);
        waitFor(() -> find(root, LzGiftItemView.class, castle) != null);
        find(root, LzGiftItemView.class, castle).performClick();
        LiveAnimWebView web = activity.findViewById(com.alletec.redmarch.live.R.id.live_anim_web_view);
        int fetches = served(GiftOps.OP_EFFECT_PACKAGE);

        activity.findViewById(R.id.item_send_btn).performClick();
        waitFor(() -> web.isShowing() && String.valueOf(web.getUrl()).endsWith("/104/index.html"));
        assertTrue(served(GiftOps.OP_EFFECT_PACKAGE) > fetches);
        assertTrue(web.getUrl(), web.getUrl().startsWith("file://"));
        assertEquals(View.VISIBLE, web.getVisibility());
        // a queue the page hands over under a scene the app doesn't know is dropped
        WebView page = (WebView) web.getWebView();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "lizhi://private/setresult/SCENE_OTHER&W10="));
    }

    /** A special H5 gift starts after 500 ms; leaving the room before then releases the web view. */
    @Test
    public void leavingRightAfterASpecialWebGiftDoesNotCrash() throws Exception {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(uncaught::add);
        try {
            Activity activity = Robolectric.setupActivity(Activity.class);
            LiveAnimEffectPresenter presenter = new LiveAnimEffectPresenter(new LiveAnimWebView(activity), new LiveSvgaLayout(activity));
            LiveWebAnimEffect effect = new LiveWebAnimEffect();
            effect.giftResourceType = 2;
            effect.url = "file:///gift/index.html";
            effect.isSpecialGift = true;
            assertTrue(presenter.addLocalEffect(effect));
            presenter.release();
            Thread.sleep(800);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[]", uncaught.toString());
        } finally {
            RxJavaPlugins.setErrorHandler(null);
        }
    }
}
