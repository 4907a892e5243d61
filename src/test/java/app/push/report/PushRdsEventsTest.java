package app.push.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alletec.redmarch.startup.task.component.MainProcessRdsTask;
import com.dorvinia.lizhifm.rds.RDSAgent;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.push.config.PushActionHolder;
import standin.server.StandInServer;
import standin.server.StatsOps;

/**
 * The push SDK's stats: with the stats agent started, the push start's channel registration (on
 * a Meizu phone) and the upload of its token to the push server are recorded as push events, which
 * reach the stats server with an upload: the registration with its token and success, the token
 * upload with the push server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRdsEventsTest {

    @BeforeClass
    public static void phone() throws Exception {
        // the maker is set and the servers run before the app's start, which runs the push task
        StandInServer.shared();
        ShadowBuild.setManufacturer("Meizu");
    }

    @Test
    public void channelRegistrationAndTokenUploadReachTheStatsServer() throws Exception {
        StandInServer server = StandInServer.shared();
        new MainProcessRdsTask().run();

        JSONObject init = null;
        JSONObject upload = null;
        for (int i = 0; i < 100 && (init == null || upload == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            RDSAgent.triggerUpload();
            List<String> events = StatsOps.eventsOf(server.state);
            synchronized (events) {
                for (String line : events) {
                    JSONObject event = new JSONObject(line);
                    if (PushRdsEvents.EVENT_INIT_REPORT.equals(event.getString("eventId"))) {
                        init = new JSONObject(event.getString("label"));
                    } else if (PushRdsEvents.EVENT_UPLOAD_TOKEN.equals(event.getString("eventId"))) {
                        upload = new JSONObject(event.getString("label"));
                    }
                }
            }
        }
        assertNotNull("the registration event reaches the server", init);
        assertNotNull("the token upload event reaches the server", upload);
        String token = PushActionHolder.INSTANCE.getPushBean().getToken();
        assertEquals(1, init.getInt("status"));
        assertEquals(token, init.getString("token"));
        assertEquals(token, upload.getString("token"));
        assertEquals(200, upload.getInt("rcode"));
        assertEquals("127.0.0.1", upload.getString("host"));
    }
}
