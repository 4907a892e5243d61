package app.startup.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.navigation.api.NavigationHelper;
import standin.server.StandInServer;

/** Every @Route screen, Java or Kotlin, opens through the app's navigation once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class RoutesOpenScreensTest {

    @Test
    public void everyActivityRouteStartsItsScreen() throws Exception {
        StandInServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Map<String, RouteMeta> routes = new HashMap<>();
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        ((IRouteRoot) Class.forName(RouterTask.ROUTE_ROOTS[1]).getConstructor().newInstance()).loadInto(groups);
        for (Class<? extends IRouteGroup> group : groups.values()) {
            group.getConstructor().newInstance().loadInto(routes);
        }
        assertFalse(routes.isEmpty());
        for (Map.Entry<String, RouteMeta> entry : routes.entrySet()) {
            RouteMeta route = entry.getValue();
            if (route.getType() != RouteType.ACTIVITY) {
                continue;
            }
            NavigationHelper.navigate(entry.getKey());
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertNotNull(entry.getKey() + " opens nothing", started);
            assertEquals(entry.getKey(), route.getDestination().getName(), started.getComponent().getClassName());
        }
    }
}
