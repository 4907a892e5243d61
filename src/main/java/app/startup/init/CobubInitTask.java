package app.startup.init;

import app.sensors.EventLogUtils;

import sdk.platform.AppContext;

import t.a.a.a.a.m_2;

/**
 * Starts the event log (EventLogUtils) that ActivationManager and the reporters write to.
 */
public final class CobubInitTask extends m_2 {
    public CobubInitTask() {
        super("CobubInitTask");
    }

    @Override
    public void y() {
        EventLogUtils.init(AppContext.getContext());
    }
}
