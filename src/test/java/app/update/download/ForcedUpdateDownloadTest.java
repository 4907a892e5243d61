package app.update.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dorvinia.lizhifm.conf.ITNetConf;
import com.dorvinia.lizhifm.conf.ITNetConfBuilder;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.update.dialog.ForceUpdateDialog;
import sdk.platform.AppContext;
import standin.server.StandInServer;
import standin.server.UpdateOps;

/**
 * A release the installed build must take (below the server's minimum build) shows the blocking
 * update dialog; its update button downloads the APK while the dialog stays open with the
 * progress, and the checked APK goes to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateDownloadTest {

    @Test
    public void forcedUpdateDownloadsInTheBlockingDialogAndOpensTheInstaller() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        ITNetConf.init(app, new ITNetConfBuilder.Builder().setAppId(33917438).setDeviceId("test-device").build());
        ITNetSvcProxy.INSTANCE.start();
        UpdateOps.Release release = UpdateOps.Release.of(server.state);
        release.version = "3.0.0";
        release.buildCode = 160000;
        release.minBuildCode = 160000; // above the installed build (manifest versionCode 150931)
        release.apk = "a build that must be taken".getBytes("UTF-8");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().initialize(activity, 1, null);
        Dialog dialog = null;
        for (int i = 0; i < 200 && !(dialog instanceof ForceUpdateDialog && dialog.isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        ForceUpdateDialog update = (ForceUpdateDialog) dialog;
        assertEquals("V3.0.0", update.versionText.getText().toString());
        update.okButton.performClick();

        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(update.isShowing());
        assertEquals("已下载  100%", update.loadingProgressText.getText().toString());
    }
}
