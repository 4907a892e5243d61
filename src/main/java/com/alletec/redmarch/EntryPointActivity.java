package com.alletec.redmarch;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alletec.redmarch.common.ui.activity.ReqPermissionActivity;
import com.alletec.redmarch2.EntryPointController;

import app.startup3.StartupManager;

/**
 * The splash, the launcher activity: its first start runs the splash project (StartupManager),
 * whose last task dispatches it. Once that has happened, a later start (such as the exit routes
 * with "canFinish" or "absolutely_exit") is dispatched at once.
 */
@Route(path = "/app/entryPoint")
public final class EntryPointActivity extends ReqPermissionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!StartupManager.getInstance().start(this)) {
            new EntryPointController(this).dispatch();
        }
    }
}
