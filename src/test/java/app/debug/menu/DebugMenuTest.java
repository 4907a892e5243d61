package app.debug.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.alletec.redmarch.common.debug.EnvSwitchActivity;
import com.alletec.redmarch.common.debug.JsBridgeSwitchActivity;
import com.zentezo.component.basetool.env.Environments;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.flags.AppSettings;
import sdk.platform.AppContext;

import static org.robolectric.Shadows.shadowOf;

/**
 * The debug menu's entries. The JS check entry opens its switch screen; picking "off" there turns JS URL
 * validation off now and after the next start, when the entry reloads the saved value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DebugMenuTest {

    @Test
    public void turningTheCheckOffLastsAcrossAStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        JsBridgeItem item = new JsBridgeItem();
        item.onAppInit(app);
        assertTrue(AppSettings.isJsValidateEnabled);

        item.onClick(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(JsBridgeSwitchActivity.class.getName(), started.getComponent().getClassName());

        JsBridgeSwitchActivity activity = Robolectric.buildActivity(JsBridgeSwitchActivity.class, started).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowLooper.idleMainLooper();

        assertFalse(AppSettings.isJsValidateEnabled);
        assertTrue(activity.isFinishing());

        AppSettings.isJsValidateEnabled = true;
        item.onAppInit(app);
        assertFalse(AppSettings.isJsValidateEnabled);
    }

    /** The environment entry's screen saves the picked environment and ends the process, so the next start reads it. */
    @Test
    public void switchingTheEnvironmentSavesItAndExits() {
        Application app = RuntimeEnvironment.getApplication();
        new EnvSwitchItem().onClick(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EnvSwitchActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(EnvSwitchActivity.class, started).setup();
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();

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
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            fail("the process did not end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals("preEnv", Environments.getEnv(app));
    }
}
