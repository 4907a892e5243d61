package app.startup.init;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.HashMap;
import java.util.Map;

import sdk.platform.AppContext;

import t.a.a.a.a.m_2;

/**
 * 初始化路由服务: starts ARouter with the route table that the build generates from the @Route
 * classes, so that every route path opens its screen. AppStartupGate waits for this task.
 */
public final class RouterTask extends m_2 {
    /** The root of the route table that arouter-compiler writes for the module "app". */
    public static final String ROUTE_ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$app";

    public RouterTask(String name) {
        super(name);
    }

    @Override
    public void y() {
        if (AppContext.isDebuggable()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(AppContext.getApplication());
        // ARouter looks for its generated tables in the installed dex files, or through the calls
        // that its Gradle plugin writes in at build time; this build has neither, so the groups of
        // the table are added here.
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName(ROUTE_ROOT).getConstructor().newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                ARouter.getInstance().addRouteGroup(group.getConstructor().newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no route table " + ROUTE_ROOT, e);
        }
    }
}
