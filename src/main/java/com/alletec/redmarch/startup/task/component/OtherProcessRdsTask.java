package com.alletec.redmarch.startup.task.component;

import app.buildinfo.BuildInfo;
import app.device.id.DeviceIdManager;
import app.modules.account.identity.channel.ChannelConfig;

import com.dorvinia.lizhifm.rds.RDSAgent;

import sdk.platform.AppContext;

import t.a.a.a.a.Task;

/**
 * Starts the RDS statistics agent in the app's other processes (the main project runs in every process).
 */
public final class OtherProcessRdsTask extends Task {
    public OtherProcessRdsTask() {
        super("OtherProcessRdsTask");
    }

    @Override
    public boolean shouldRun() {
        return !AppContext.isMainProcess();
    }

    @Override
    public void run() {
        RDSAgent.init(AppContext.getContext(), BuildInfo.BUILD_NUMBER, ChannelConfig.getChannel(),
                DeviceIdManager.INSTANCE.getDeviceId());
    }
}
