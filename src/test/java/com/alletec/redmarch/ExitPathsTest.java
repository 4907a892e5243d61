package com.alletec.redmarch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import app.update.dialog.ForceUpdateDialog;

import com.alletec.redmarch.home.HomeActivity;
import com.dorvinia.lizhifm.itnet2.service.ITNetSvcNative;
import com.dorvinia.lizhifm.lzupdateversion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import standin.server.StandInServer;
import standin.server.UpdateOps;

/**
 * The ways out of the app, from its start: back on the home page starts the splash with
 * "canFinish", which stops the network service and closes; the forced update that the home
 * page's update check offers, cancelled, starts it with "absolutely_exit", which kills the app's
 * processes and exits.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitPathsTest {

    /** The splash and the home page it leads to, as the launcher starts them. */
    private static HomeActivity startToHome(Application app) throws Exception {
        StandInServer.shared();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(EntryPointActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            if (request != null && i == 10) {
                // the user grants what the splash asks for
                shadowOf(app).grantPermissions(request.requestedPermissions);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash does not go on", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    private static Intent nextSplash(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EntryPointActivity.class.getName(), next.getComponent().getClassName());
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(clear, next.getFlags() & clear);
        return next;
    }

    @Test
    public void backClosesAndACancelledForcedUpdateExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpdateOps.Release release = UpdateOps.Release.of(StandInServer.shared().state);
        release.version = "3.0.0";
        release.buildCode = 160000;
        release.minBuildCode = 160000; // above the installed build (manifest versionCode 150931)
        HomeActivity home = startToHome(app);
        // the home page's update check (HomePageLoader) offers the forced update
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ForceUpdateDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        ForceUpdateDialog update = (ForceUpdateDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        home.onBackPressed();
        Intent back = nextSplash(app);
        assertTrue(back.getBooleanExtra("canFinish", false));

        Activity again = Robolectric.buildActivity(EntryPointActivity.class, back).setup().get();
        assertTrue(again.isFinishing());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(ITNetSvcNative.class.getName(), stopped.getComponent().getClassName());
        assertTrue(!ShadowProcess.wasKilled(Process.myPid()));

        update.findViewById(R.id.btn_cancel).performClick();
        Intent exit = nextSplash(app);
        assertTrue(exit.getBooleanExtra("absolutely_exit", false));

        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Robolectric.buildActivity(EntryPointActivity.class, exit).setup();
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals(ITNetSvcNative.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
