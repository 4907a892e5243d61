package com.zentezo.component.push.meizu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zentezo.component.push.lzpushbase.bean.PushBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.TimeUnit;

import app.push.config.PushActionHolder;
import standin.server.PushOps;
import standin.server.StandInServer;

/**
 * The push start picks the phone maker's channel: on a Meizu phone it registers the Meizu
 * channel (the push service answers through the app's Meizu receiver) and binds its push id at
 * the push server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeizuPushChannelTest {

    @BeforeClass
    public static void phone() throws Exception {
        // the maker is set and the servers run before the app's start, which runs the push task
        StandInServer.shared();
        ShadowBuild.setManufacturer("Meizu");
    }

    @Test
    public void meizuPhoneRegistersTheMeizuChannel() throws Exception {
        StandInServer server = StandInServer.shared();
        for (int i = 0; i < 200 && !bound(server); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        PushBean bean = PushActionHolder.INSTANCE.getPushBean();
        assertEquals(32, bean.getPushType());
        assertTrue(bound(server));
    }

    private static boolean bound(StandInServer server) {
        PushBean bean = PushActionHolder.INSTANCE.getPushBean();
        return bean != null && bean.getToken() != null && PushOps.bindingsOf(server.state).values().stream()
                .anyMatch(f -> bean.getToken().equals(f.get("token")));
    }
}
