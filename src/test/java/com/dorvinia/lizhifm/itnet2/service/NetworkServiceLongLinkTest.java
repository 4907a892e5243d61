package com.dorvinia.lizhifm.itnet2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.LongLinkConnection;
import standin.server.StandInServer;

/**
 * The network service as the app's start binds it (ITNetSvcNative, its stub through the binder):
 * the start opens one long link, which registers (ChannelRegValidator); once the link has dropped,
 * a connectivity broadcast reaches the service's receiver and the core connects it again.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceLongLinkTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("in time", done.getAsBoolean());
    }

    private static boolean oneRegisteredLink() {
        return server.links().size() == 1 && server.links().iterator().next().connId > 0;
    }

    @Test
    public void oneRegisteredLinkComesBackWithTheNetwork() throws Exception {
        waitFor(NetworkServiceLongLinkTest::oneRegisteredLink);
        Thread.sleep(1000);
        assertEquals("one long link", 1, server.links().size());

        LongLinkConnection link = server.links().iterator().next();
        link.close();
        waitFor(() -> server.links().isEmpty());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(NetworkServiceLongLinkTest::oneRegisteredLink);
        assertTrue("a new link", !server.links().contains(link));
    }
}
