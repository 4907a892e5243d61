package app.startup.init;

import app.startup.net.NetworkStateManager;
import app.storage.AppDirs;

import sdk.platform.AppContext;

import t.a.a.a.a.Task;

/**
 * 一些基本初始化内容: the network state manager, which the network, auth and scene code ask
 * through NetworkStateManager.getInstance() and the storage folders (AppDirs). AppStartupGate waits for this task.
 */
public final class BaseInitTask extends Task {
    public static final String TASK_NAME = "BaseInitTask";

    public BaseInitTask() {
        super(TASK_NAME);
    }

    @Override
    public void run() {
        NetworkStateManager.getInstance().init(AppContext.getContext());
        AppDirs.getInstance().init();
    }
}
