package share.report;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.alletec.redmarch.startup.task.component.MainProcessRdsTask;
import com.dorvinia.lizhifm.rds.RDSAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.share.content.ShareContent;
import app.share.core.ShareHolder;
import app.share.core.ShareManager;
import app.share.platform.ShareService;
import sdk.platform.AppContext;
import standin.server.StandInServer;
import standin.server.StatsOps;

/**
 * Share reports: a platform picked in the share panel and the platform's answer are each
 * recorded as a share event (the platform's report code, status 1 for picked, 2 for shared), and
 * the events reach the stats server with an upload.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareEventReportTest {

    @Test
    public void pickedAndSharedReachTheStatsServer() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        new MainProcessRdsTask().run();
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareService sharer = ShareHolder.getSharer();
        sharer.shareDefault(activity, new ShareContent("Room 7", "Come and listen", "http://127.0.0.1/room/7"));
        GridView page = (GridView) ShareManager.sharePop.optionsLayout.pageViews.get(0);
        page.performItemClick(null, 2, page.getAdapter().getItemId(2));
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        sharer.getPlatformById(1).onActivityResult(request, Activity.RESULT_OK, null);

        RDSAgent.triggerUpload();
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < 100 && statuses.size() < 2; i++) {
            Thread.sleep(100);
            statuses.clear();
            List<String> events = StatsOps.eventsOf(server.state);
            synchronized (events) {
                for (String line : events) {
                    JSONObject event = new JSONObject(line);
                    if (ShareEventKeys.SHARE_REPORT_EVENT.equals(event.getString("eventId"))) {
                        JSONObject report = new JSONObject(event.getString("label"));
                        statuses.add(report.getInt("platform") + ":" + report.getInt("status"));
                    }
                }
            }
        }
        assertEquals(List.of("2:1", "2:2"), statuses);
    }
}
