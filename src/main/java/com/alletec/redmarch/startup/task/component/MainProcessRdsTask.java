package com.alletec.redmarch.startup.task.component;

import app.buildinfo.BuildInfo;
import app.device.id.DeviceIdManager;
import app.modules.account.identity.channel.ChannelConfig;

import com.dorvinia.lizhifm.rds.RDSAgent;

import sdk.platform.AppContext;

import t.a.a.a.a.m_2;

/**
 * Starts the RDS statistics agent in the main process (the splash project's "rdsTask").
 */
public final class MainProcessRdsTask extends m_2 {
    public MainProcessRdsTask() {
        super("MainProcessRdsTask");
    }

    @Override
    public boolean o() {
        return AppContext.isMainProcess();
    }

    @Override
    public void y() {
        RDSAgent.init(AppContext.getContext(), BuildInfo.BUILD_NUMBER, ChannelConfig.getChannel(),
                DeviceIdManager.INSTANCE.getDeviceId());
    }
}
