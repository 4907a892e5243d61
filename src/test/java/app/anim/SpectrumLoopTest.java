package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alletec.redmarch.RedMarchModels;
import com.alletec.redmarch.common.ui.widget.SpectrumAnimView;
import com.alletec.redmarch.home.livehome.models.bean.LiveCardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.client.feature.home.live.data.model.LiveMediaCard;
import app.runtime.core.SpectrumAnimManager;

/**
 * The spectrum of a home live card: a card whose live is in state 1 (live) starts its spectrum, which
 * the loop (SpectrumAnimManager's AnimLoop on its worker thread) takes in and redraws; rebinding
 * the card to a live that is not in state 1 stops it and takes it out of the loop.
 */
@RunWith(RobolectricTestRunner.class)
public class SpectrumLoopTest {

    private static LiveMediaCard card(int state) {
        return new LiveMediaCard(RedMarchModels.marLiveMediaCard.newBuilder().setLive(RedMarchModels.marLiveCard.newBuilder()
                .setId(42L).setName("Live").setJockey("Jockey").setImage("").setState(state)).build());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void cardSpectrumIsRedrawnByTheLoopUntilItStops() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveCardItem item = new LiveCardItem(activity);
        activity.setContentView(item);
        item.bindData(card(1), null);
        SpectrumAnimView spectrum = item.playingIndicator;
        assertEquals(View.VISIBLE, spectrum.getVisibility());
        assertTrue(spectrum.isRunning());
        String key = String.valueOf(spectrum.getTag());
        waitFor(() -> SpectrumAnimManager.getInstance().getActiveViews().containsKey(key));
        assertFalse(SpectrumAnimManager.getInstance().isIdle());
        ShadowView shadow = shadowOf(spectrum);
        shadow.clearWasInvalidated();
        waitFor(shadow::wasInvalidated);

        item.bindData(card(0), null);
        assertFalse(spectrum.isRunning());
        assertEquals(View.GONE, spectrum.getVisibility());
        assertFalse(SpectrumAnimManager.getInstance().getActiveViews().containsKey(key));
    }
}
