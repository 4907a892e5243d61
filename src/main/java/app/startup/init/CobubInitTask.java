package app.startup.init;

import app.sensors.EventLogUtils;

import sdk.platform.AppContext;

import t.a.a.a.a.Task;

/**
 * Starts the event log (EventLogUtils) that ActivationManager and the reporters write to.
 */
public final class CobubInitTask extends Task {
    public CobubInitTask() {
        super("CobubInitTask");
    }

    @Override
    public void run() {
        EventLogUtils.init(AppContext.getContext());
    }
}
