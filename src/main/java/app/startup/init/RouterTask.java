package app.startup.init;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

import sdk.platform.AppContext;

import t.a.a.a.a.Task;

/**
 * 初始化路由服务: starts ARouter with the route tables that the build generates, so that every
 * route path opens its screen. AppStartupGate waits for this task.
 */
public final class RouterTask extends Task {
    /** The roots of the route tables: ARouter's own services, and the app's @Route classes. */
    public static final String[] ROUTE_ROOTS = {
            "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter$$Root$$app"
    };

    public RouterTask(String name) {
        super(name);
    }

    @Override
    public void run() {
        if (AppContext.isDebuggable()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        // ARouter looks for the tables in the installed dex files, or through the calls that its
        // Gradle plugin writes in at build time; this build has neither, so their groups are added
        // here, before init, whose last step looks up ARouter's own interceptor service.
        try {
            for (String root : ROUTE_ROOTS) {
                Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
                ((IRouteRoot) Class.forName(root).getConstructor().newInstance()).loadInto(groups);
                for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                    LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().getConstructor().newInstance());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("route tables missing", e);
        }
        ARouter.init(AppContext.getApplication());
    }
}
