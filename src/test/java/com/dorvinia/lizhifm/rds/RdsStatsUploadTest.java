package com.dorvinia.lizhifm.rds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import sdk.platform.AppContext;
import standin.server.StandInServer;
import standin.server.StatsOps;

/**
 * The stats job as the app runs it: the agent starts (as MainProcessRdsTask starts it), events are
 * recorded with the session's user, and an upload trigger (as ActivationManager sends one) archives
 * them and posts the archive to the stand-in server, which keeps each event; the archive is gone
 * once taken.
 */
@RunWith(RobolectricTestRunner.class)
public class RdsStatsUploadTest {

    @Test
    public void recordedEventsReachTheServerOnUploadTrigger() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        RDSAgent.init(app, "1", "test", "device-1");
        RDSAgent.setUserId("42");
        RdsAgentFactory.getRdsAgent().postEvent("EVENT_STATS_TEST", RdsParam.create("liveId", 7L).put("ok", true));
        RDSAgent.postEvent("EVENT_STATS_LABEL", "label-1");

        RDSAgent.triggerUpload();

        List<String> events = StatsOps.eventsOf(server.state);
        JSONObject withParams = null;
        JSONObject withLabel = null;
        for (int i = 0; i < 100 && (withParams == null || withLabel == null); i++) {
            Thread.sleep(100);
            synchronized (events) {
                for (String line : events) {
                    JSONObject event = new JSONObject(line);
                    if ("EVENT_STATS_TEST".equals(event.getString("eventId"))) {
                        withParams = event;
                    } else if ("EVENT_STATS_LABEL".equals(event.getString("eventId"))) {
                        withLabel = event;
                    }
                }
            }
        }
        assertTrue("events reach the server", withParams != null && withLabel != null);
        assertEquals("42", withParams.getString("userId"));
        assertEquals(7, withParams.getJSONObject("params").getInt("liveId"));
        assertEquals("label-1", withLabel.getString("label"));

        File folder = app.getExternalFilesDir("rds2");
        File[] left = null;
        for (int i = 0; i < 50; i++) {
            left = folder.listFiles((dir, name) -> !name.equals("events.log"));
            if (left.length == 0) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals("the taken archive is deleted", 0, left.length);
    }
}
