package com.dorvinia.lizhifm.itnet2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorvinia.lizhifm.conf.ITNetConf;
import com.dorvinia.lizhifm.conf.ITNetConfBuilder;
import com.dorvinia.lizhifm.itnet2.remote.ITNetSvcProxy;
import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.itnet2.remote.PushMessage;
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import sdk.platform.AppContext;
import standin.server.StandInServer;
import standin.server.StartOps;

/**
 * The network layer as the start sets it up (ITNetConf.init from the environment file, then
 * ITNetSvcProxy.start) against the stand-in server: a request goes over the short link while the
 * long link connects, then over the long link, and a server push reaches the push handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLinksTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    private static LZUserCommonPtlbuf.ResponseServerConfig requestServerConfig(long configId) {
        PBRxTask<LZUserCommonPtlbuf.RequestServerConfig.Builder, LZUserCommonPtlbuf.ResponseServerConfig.Builder> task =
                new PBRxTask<>(LZUserCommonPtlbuf.RequestServerConfig.newBuilder().setConfigId(configId).setVersionCode(0),
                        LZUserCommonPtlbuf.ResponseServerConfig.newBuilder());
        task.setOP(StartOps.OP_SERVER_CONFIG);
        return task.observe().blockingFirst().build();
    }

    @Test
    public void configFetchGoesOverShortThenLongLinkAndPushReachesHandler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        CountDownLatch connected = new CountDownLatch(1);
        ITNetConf.init(app, new ITNetConfBuilder.Builder().setAppId(33917438).setDeviceId("test-device")
                .setLongLinkOps(new String[]{"0x07", "0x80"}).build());
        ITNetSvcProxy.INSTANCE.setNetStateListener((state, info) -> {
            if (state == 2) {
                connected.countDown();
            }
        });
        ITNetSvcProxy.INSTANCE.start();
        // the main looper hands the bound network service to the proxy
        shadowOf(Looper.getMainLooper()).idle();

        int shortBefore = server.servedCount(StartOps.OP_SERVER_CONFIG, false);
        LZUserCommonPtlbuf.ResponseServerConfig first = requestServerConfig(0);
        assertEquals(0, first.getRcode());
        assertEquals(1, first.getConfigId());
        assertEquals(shortBefore + 1, server.servedCount(StartOps.OP_SERVER_CONFIG, false));

        assertTrue("long link connects", connected.await(20, TimeUnit.SECONDS));
        int longBefore = server.servedCount(StartOps.OP_SERVER_CONFIG, true);
        LZUserCommonPtlbuf.ResponseServerConfig second = requestServerConfig(first.getConfigId());
        assertEquals(0, second.getRcode());
        assertEquals(longBefore + 1, server.servedCount(StartOps.OP_SERVER_CONFIG, true));

        BlockingQueue<PushMessage> pushes = new ArrayBlockingQueue<>(4);
        ITNetSvcProxy.INSTANCE.setPushHandler(-1, pushes::add);
        byte[] body = {1, 2, 3};
        assertTrue(server.push(0, 4879, body) > 0);
        PushMessage push = pushes.poll(10, TimeUnit.SECONDS);
        assertEquals(4879, push.getCmdId());
        assertArrayEquals(body, push.getBuffer());
    }
}
