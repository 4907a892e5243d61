package com.alletec.redmarch.startup.task.component;

import app.buildinfo.BuildInfo;
import app.device.id.DeviceIdManager;
import app.modules.account.identity.channel.ChannelConfig;

import com.dorvinia.lizhifm.rds.RDSAgent;

import sdk.platform.AppContext;

import t.a.a.a.a.Task;

/**
 * Starts the RDS statistics agent in the main process (the splash project's "rdsTask").
 */
public final class MainProcessRdsTask extends Task {
    public MainProcessRdsTask() {
        super("MainProcessRdsTask");
    }

    @Override
    public boolean shouldRun() {
        return AppContext.isMainProcess();
    }

    @Override
    public void run() {
        RDSAgent.init(AppContext.getContext(), BuildInfo.BUILD_NUMBER, ChannelConfig.getChannel(),
                DeviceIdManager.INSTANCE.getDeviceId());
    }
}
