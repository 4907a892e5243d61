package app.sensors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandInServer;
import standin.server.StatsOps;

/**
 * The app's start runs the analytics task, which points the Sensors SDK at the environment's
 * analytics server; an event the app tracks through its tracker is uploaded there with its properties.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorsTrackingTest {
    @Test
    public void trackedEventIsUploadedToTheEnvironmentsAnalyticsServer() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        // granted on a device with the install (normal permissions)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        // the app's start runs SensorsDataTask
        for (int i = 0; i < 100 && !SensorsTracker.getDefault().isInitialized(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        SensorsTracker.getDefault().track("EnterLiveRoom", new JSONObject().put("roomId", 7));
        SensorsTracker.getDefault().flush();
        List<String> events = StatsOps.analyticsOf(server.state);
        for (int i = 0; i < 100 && events.stream().noneMatch(e -> e.contains("\"EnterLiveRoom\"")); i++) {
            Thread.sleep(100);
        }
        boolean uploaded = false;
        for (String event : events) {
            JSONObject json = new JSONObject(event);
            uploaded |= json.optString("event").equals("EnterLiveRoom") && json.getJSONObject("properties").getInt("roomId") == 7;
        }
        assertTrue(uploaded);
    }

    @Test
    public void timerStartedBeforeTheAnalyticsTaskIsDropped() throws Exception {
        // the app has started; its analytics task waits on the main looper
        assertFalse(SensorsTracker.getDefault().isInitialized());
        assertEquals("", SensorsTracker.getDefault().trackTimerStart("EnterLiveRoom"));
        SensorsTracker.getDefault().trackTimerEnd("EnterLiveRoom", new JSONObject());
    }
}
