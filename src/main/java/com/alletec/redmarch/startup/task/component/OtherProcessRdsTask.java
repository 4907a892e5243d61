package com.alletec.redmarch.startup.task.component;

import app.buildinfo.BuildInfo;
import app.device.id.DeviceIdManager;
import app.modules.account.identity.channel.ChannelConfig;

import com.dorvinia.lizhifm.rds.RDSAgent;

import sdk.platform.AppContext;

import t.a.a.a.a.m_2;

/**
 * Starts the RDS statistics agent in the app's other processes (the main project runs in every process).
 */
public final class OtherProcessRdsTask extends m_2 {
    public OtherProcessRdsTask() {
        super("OtherProcessRdsTask");
    }

    @Override
    public boolean o() {
        return !AppContext.isMainProcess();
    }

    @Override
    public void y() {
        RDSAgent.init(AppContext.getContext(), BuildInfo.BUILD_NUMBER, ChannelConfig.getChannel(),
                DeviceIdManager.INSTANCE.getDeviceId());
    }
}
