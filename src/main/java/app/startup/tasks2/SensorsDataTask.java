package app.startup.tasks2;

import app.sensors.SensorsTracker;

import com.alletec.redmarch2.BuildConfig;

import sdk.platform.AppContext;

import t.a.a.a.a.m_2;

/**
 * 初始化神策埋点: starts the analytics tracker; events tracked before it starts are sent then.
 */
public final class SensorsDataTask extends m_2 {
    public SensorsDataTask() {
        super("SensorsDataTask");
    }

    @Override
    public boolean o() {
        return AppContext.isMainProcess() && BuildConfig.ANALYTICS_ENABLED;
    }

    @Override
    public void y() {
        SensorsTracker.getDefault().init(AppContext.getContext(), BuildConfig.ANALYTICS_URL, BuildConfig.DEBUG);
    }
}
