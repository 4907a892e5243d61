package app.runtime.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.model.ServerConfig;

import com.alletec.redmarch.home.mine.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;

/**
 * The app coming to the front: a second after a screen shows, the app counts as active and asks
 * the server for its config, which it keeps, and writes the active-user event to the event log; a
 * second after the last screen leaves, it is inactive again.
 */
@RunWith(RobolectricTestRunner.class)
public class ComingToTheFrontTest {

    @Test
    public void aScreenInFrontFetchesTheServerConfigAndLeavingMakesTheAppInactive() throws Exception {
        StandInServer.shared();
        assertEquals(0L, ServerConfig.getInstance().configId);

        ActivityController<AboutUsActivity> screen = Robolectric.buildActivity(AboutUsActivity.class).setup();
        assertFalse(ActivationManager.getInstance().isActivated());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(ActivationManager.getInstance().isActivated());
        assertTrue(ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(l -> l.msg.startsWith("EVENT_ACTIVE_USERS label={")));
        for (int i = 0; i < 200 && ServerConfig.getInstance().configId == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ServerConfig.getInstance().configId > 0);
        assertTrue(ServerConfig.getInstance().timeStamp > 0);

        screen.pause().stop();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertFalse(ActivationManager.getInstance().isActivated());
    }
}
