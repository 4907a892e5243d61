/*
 * Host-side contract for plugins: get a plugin's IPC binder by class name, check whether a plugin
 * package is present, and deliver an Intent to a plugin package.
 */
package plugin.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public interface PluginBridge {

    IBinder getBinder(String plugin, final String ipcClassName);

    boolean hasPackage(Context context, String plugin);

    void sendIntent(final Context context, Intent intent, String pluginPackage);
}
