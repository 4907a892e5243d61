package app.startup.tasks2;

import android.content.Context;

import app.sensors.SensorsTracker;

import com.zentezo.component.basetool.env.Environments;

import com.alletec.redmarch2.BuildConfig;

import sdk.platform.AppContext;

import t.a.a.a.a.Task;

/**
 * 初始化神策埋点: starts the analytics tracker; events tracked before it starts are sent then. The
 * upload address is the "sensors" component's server of the current environment (env file).
 */
public final class SensorsDataTask extends Task {
    public SensorsDataTask() {
        // on the main thread: the SDK's init makes a timer on the calling thread's looper, and a
        // pool thread has none (the SDK is then left half made and drops every event)
        super("SensorsDataTask", true);
    }

    @Override
    public boolean shouldRun() {
        return AppContext.isMainProcess() && BuildConfig.ANALYTICS_ENABLED;
    }

    @Override
    public void run() {
        Context context = AppContext.getContext();
        String[] url = {BuildConfig.ANALYTICS_URL};
        Environments.readComponentConfig(context, "sensors", component -> {
            String host = component != null ? component.getServerHostOnEnv(Environments.getEnv(context)) : null;
            if (host != null) {
                url[0] = host;
            }
            return kotlin.Unit.INSTANCE;
        });
        SensorsTracker.getDefault().init(context, url[0], BuildConfig.DEBUG);
    }
}
