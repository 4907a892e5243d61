package app.update.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.alletec.redmarch.RedMarchModels;
import com.dorvinia.lizhifm.conf.ITNetConf;
import com.dorvinia.lizhifm.conf.ITNetConfBuilder;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.update.dialog.NormalUpdateDialog;
import app.update.download.UpdateManager;
import sdk.platform.AppContext;
import standin.server.StandInServer;
import standin.server.UpdateOps;
import update.support.UpdateCacheManager;

/**
 * The version check (op 24583) through the scene-task layer: CheckVersionUpdateCase sends
 * CheckVersionUpdateTask by the scene dispatcher (head from HeadBuilder, request/response pair,
 * NetTaskWrapper over the network layer) to the stand-in server, and the dispatcher hands the end
 * to the case's listener on the main thread: an offered newer release comes back with its version,
 * and a server with nothing newer ends the check as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    private static int check(CheckVersionUpdateCase check, AtomicReference<RedMarchModels.marUpdate> update) throws Exception {
        AtomicInteger result = new AtomicInteger(Integer.MIN_VALUE);
        check.startCheck((r, u) -> {
            result.set(r);
            update.set(u);
        });
        check.requestUpdateCheck(1);
        for (int i = 0; i < 200 && result.get() == Integer.MIN_VALUE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        check.stopCheck();
        return result.get();
    }

    private static boolean started;

    private static UpdateOps.Release release() throws Exception {
        StandInServer server = StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        if (!started) {
            started = true;
            ITNetConf.init(app, new ITNetConfBuilder.Builder().setAppId(33917438).setDeviceId("test-device").build());
            ITNetSvcProxy.INSTANCE.start();
        }
        UpdateOps.Release release = UpdateOps.Release.of(server.state);
        release.version = "2.0.0";
        release.feature = "faster rooms";
        release.buildCode = 151000; // above the installed build (manifest versionCode 150931)
        release.apk = new byte[]{1, 2, 3};
        return release;
    }

    @Test
    public void newerReleaseIsOfferedAndNoneEndsAsFailed() throws Exception {
        UpdateOps.Release release = release();
        AtomicReference<RedMarchModels.marUpdate> update = new AtomicReference<>();
        int result = check(new CheckVersionUpdateCase(), update);
        assertEquals(0, result);
        assertNotNull(update.get());
        assertEquals("2.0.0", update.get().getVersion());
        assertTrue(update.get().getUrl().endsWith(UpdateOps.APK_PATH));

        release.buildCode = 0;
        assertEquals(CheckVersionUpdateCase.RESULT_FAILED, check(new CheckVersionUpdateCase(), update));
    }

    /** The update job as the settings page starts it: the offered release shows in the update dialog. */
    @Test
    public void updateManagerShowsTheOfferedReleaseInADialog() throws Exception {
        release();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().initialize(activity, 1, null);
        Dialog dialog = null;
        for (int i = 0; i < 200 && !(dialog instanceof NormalUpdateDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertTrue(dialog instanceof NormalUpdateDialog);
        assertTrue(dialog.isShowing());
        assertEquals("2.0.0", ((NormalUpdateDialog) dialog).versionText.getText().toString());
        assertEquals("faster rooms", ((NormalUpdateDialog) dialog).contentText.getText().toString());
    }

    /** Tapping the dialog's update button downloads the APK, checks its MD5 and opens the installer on it. */
    @Test
    public void updateButtonDownloadsTheApkAndOpensTheInstaller() throws Exception {
        UpdateOps.Release release = release();
        release.apk = "a newer build".getBytes("UTF-8");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager.getInstance().initialize(activity, 1, null);
        Dialog dialog = null;
        for (int i = 0; i < 200 && !(dialog instanceof NormalUpdateDialog && dialog.isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        dialog.findViewById(com.dorvinia.lizhifm.lzupdateversion.R.id.btn_ok).performClick();

        Intent install = null;
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.alletec.redmarch.lzupdateversion", install.getData().getAuthority());
        File apk = new File(update.support.UpdateCacheManager.getInstance().getTmpDir(), install.getData().getLastPathSegment());
        assertArrayEquals(release.apk, Files.readAllBytes(apk.toPath()));
    }

    /** With shared storage unmounted the update's APK goes to the app's own cache. */
    @Test
    public void withoutSharedStorageTheApkGoesToTheAppsOwnCache() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(new ContextWrapper(app) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }

            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        });
        assertTrue(new UpdateCacheManager().getTmpDir().startsWith(app.getCacheDir().getPath()));
        AppContext.init(app);
        new UpdateCacheManager(); // the paths are static: back to shared storage for the other cases
    }
}
