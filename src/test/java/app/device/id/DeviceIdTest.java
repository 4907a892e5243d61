package app.device.id;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import app.platform.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdk.platform.AppContext;

/**
 * The device id that the start hands to stats, push and the cashier: after a reinstall the app
 * wipes its preferences, but the id the former install kept in the system settings is taken
 * again and kept in the preferences, so the device keeps one id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdTest {

    @Test
    public void aReinstallTakesTheIdKeptInTheSystemSettings() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        String former = "N_UUID6f1c2b1e-8d57-4a53-9a0e-2f1d7c5b9e41";
        Settings.System.putString(app.getContentResolver(), "lizhifm_device_id", former);

        assertEquals(former, DeviceIdManager.INSTANCE.getDeviceId());
        assertEquals(former, new PrefsStore(app, "lizhifm_deviceid").getString("deviceid", null));
    }
}
