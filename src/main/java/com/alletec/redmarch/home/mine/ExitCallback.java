/*
 * Update-cancel listener singleton that, when the update flow is cancelled, navigates to
 * "/app/entryPoint" with absolutely_exit set to true.
 */
package com.alletec.redmarch.home.mine;

import app.navigation.api.NavigationHelper;
import app.update.download.UpdateManager;

public final class ExitCallback implements UpdateManager.UpdateCancelListener {
    public static final ExitCallback INSTANCE = new ExitCallback();

    @Override
    public final void onCancel2() {
        NavigationHelper.navigateWithValueAndFlags("/app/entryPoint", "absolutely_exit", Boolean.TRUE, true);
    }
}
