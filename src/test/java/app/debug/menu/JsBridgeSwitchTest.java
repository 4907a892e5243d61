package app.debug.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.alletec.redmarch.common.debug.JsBridgeSwitchActivity;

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
 * The debug menu's JS check entry opens its switch screen; picking "off" there turns JS URL
 * validation off now and after the next start, when the entry reloads the saved value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsBridgeSwitchTest {

    @Test
    public void turningTheCheckOffLastsAcrossAStart() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        JsBridgeItem item = new JsBridgeItem();
        item.b(app);
        assertTrue(AppSettings.isJsValidateEnabled);

        item.a(app);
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
        item.b(app);
        assertFalse(AppSettings.isJsValidateEnabled);
    }
}
