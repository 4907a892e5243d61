/*
 * Update-cancel listener that navigates to the "/app/entryPoint" route with absolutely_exit set to
 * true; one shared INSTANCE is handed to UpdateManager.
 */
package app.startup2;

import app.update.download.UpdateManager;
import app.navigation.api.NavigationHelper;

public final class ExitCallback implements UpdateManager.UpdateCancelListener {
    public static final ExitCallback INSTANCE = new ExitCallback();

    @Override
    public final void onCancel2() {
        NavigationHelper.navigateWithValueAndFlags("/app/entryPoint", "absolutely_exit", Boolean.valueOf(true), true);
    }
}
