package com.dorvinia.lizhifm.itnet2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.itnet2.remote.TaskException;
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;

import live.event.PushMessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.LongLinkConnection;
import standin.server.StandInServer;
import standin.server.StartOps;

/**
 * The rules the jobs' requests rest on, with the network layer as the app's start (AppShell ->
 * ITNetInitializer) sets it up: a server push of command 4879 reaches EventBus as a
 * PushMessageEvent; a request sent while the long link is down goes over the short link, where an
 * HTTP 4xx ends it and a 5xx hands it to the long link; an answer that does not decode and an
 * answer that comes too late end it with an error; a request whose long link drops is held and
 * sent again once the next request has connected the link again.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    private static final int OP_UNKNOWN = 30001;
    private static final int OP_SHORT_FAILS = 30002;
    private static final int OP_BAD_BODY = 30003;
    private static final int OP_DROPS_ONCE = 30004;
    private static final int OP_SLOW = 30005;

    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

    @Subscribe
    public void onPush(PushMessageEvent event) {
        received.add(event);
    }

    private static PBRxTask<LZUserCommonPtlbuf.RequestServerConfig.Builder, LZUserCommonPtlbuf.ResponseServerConfig.Builder> task(int op) {
        PBRxTask<LZUserCommonPtlbuf.RequestServerConfig.Builder, LZUserCommonPtlbuf.ResponseServerConfig.Builder> task =
                new PBRxTask<>(LZUserCommonPtlbuf.RequestServerConfig.newBuilder().setConfigId(0).setVersionCode(0),
                        LZUserCommonPtlbuf.ResponseServerConfig.newBuilder());
        task.setOP(op);
        return task;
    }

    private static TaskException failure(PBRxTask<?, ?> task) {
        try {
            task.observe().blockingFirst();
        } catch (RuntimeException e) {
            if (e.getCause() instanceof TaskException) {
                return (TaskException) e.getCause();
            }
            throw e;
        }
        fail("op " + task.getOp() + " answered");
        return null;
    }

    /** Requests make the network layer connect its long link, until one goes over it. */
    private static void connectLongLink(StandInServer server) throws InterruptedException {
        int before = server.servedCount(StartOps.OP_SERVER_CONFIG, true);
        for (int i = 0; i < 40 && server.servedCount(StartOps.OP_SERVER_CONFIG, true) == before; i++) {
            task(StartOps.OP_SERVER_CONFIG).observe().blockingFirst();
            Thread.sleep(100);
        }
        assertTrue("a request went over the long link", server.servedCount(StartOps.OP_SERVER_CONFIG, true) > before);
    }

    /**
     * The server's long-link side goes down (its links dropped, new ones refused) until the app
     * has seen it: a request goes over the short link.
     */
    private static void longLinkSideDown(StandInServer server) throws Exception {
        server.acceptLongLinks = false;
        for (LongLinkConnection link : server.links()) {
            link.close();
        }
        int before = server.servedCount(StartOps.OP_SERVER_CONFIG, false);
        for (int i = 0; i < 20 && server.servedCount(StartOps.OP_SERVER_CONFIG, false) == before; i++) {
            PBRxTask<?, ?> probe = task(StartOps.OP_SERVER_CONFIG);
            probe.setTimeout(1000);
            probe.observe().onErrorResumeNext(io.reactivex.Observable.empty()).blockingSubscribe();
        }
        assertTrue("a request went over the short link", server.servedCount(StartOps.OP_SERVER_CONFIG, false) > before);
    }

    @Test
    public void pushesErrorsAndReconnect() throws Exception {
        // the app has started; the main looper hands it the bound network service
        shadowOf(Looper.getMainLooper()).idle();
        StandInServer server = StandInServer.shared();
        server.registry.op(OP_SHORT_FAILS, call -> {
            if (!call.longLink) {
                call.server.acceptLongLinks = true;
                throw new IllegalStateException("short link refused");
            }
            return LZUserCommonPtlbuf.ResponseServerConfig.newBuilder().setRcode(0).setConfigId(7).build().toByteArray();
        });
        server.registry.op(OP_BAD_BODY, call -> new byte[]{0x0A, 0x7F});
        AtomicInteger dropCalls = new AtomicInteger();
        server.registry.op(OP_DROPS_ONCE, call -> {
            if (call.longLink && dropCalls.getAndIncrement() == 0) {
                throw new IllegalStateException("link lost");
            }
            return LZUserCommonPtlbuf.ResponseServerConfig.newBuilder().setRcode(0).setConfigId(9).build().toByteArray();
        });
        server.registry.op(OP_SLOW, call -> {
            Thread.sleep(3000);
            return LZUserCommonPtlbuf.ResponseServerConfig.newBuilder().setRcode(0).build().toByteArray();
        });
        connectLongLink(server);

        // command 4879 from the server reaches the live room's subscribers
        EventBus.getDefault().register(this);
        byte[] body = {4, 8, 7, 9};
        assertTrue(server.push(0, 4879, body) > 0);
        Object event = received.poll(10, TimeUnit.SECONDS);
        assertTrue("push event: " + event, event instanceof PushMessageEvent);
        assertEquals(4879, ((PushMessageEvent) event).value.getCmdId());
        assertArrayEquals(body, ((PushMessageEvent) event).value.getBuffer());
        EventBus.getDefault().unregister(this);

        // long link down: short link; an op the server does not know ends with HTTP 404
        longLinkSideDown(server);
        TaskException notFound = failure(task(OP_UNKNOWN));
        assertEquals(1, notFound.getErrType());
        assertEquals(404, notFound.getErrCode());

        // a 5xx on every short-link host hands the request to the long link (which the server
        // takes again from then on)
        Thread.sleep(1000);
        LZUserCommonPtlbuf.ResponseServerConfig moved = task(OP_SHORT_FAILS).observe().blockingFirst().build();
        assertEquals(7, moved.getConfigId());
        assertEquals(1, server.servedCount(OP_SHORT_FAILS, false));
        assertEquals(1, server.servedCount(OP_SHORT_FAILS, true));

        // an answer that does not decode ends the request with errType 1
        assertEquals(1, failure(task(OP_BAD_BODY)).getErrType());

        // the long link drops under a sent request: it is held, the next request connects the
        // link again and the held one is sent again and answered
        Set<LongLinkConnection> open = new HashSet<>(server.links());
        PBRxTask<?, LZUserCommonPtlbuf.ResponseServerConfig.Builder> held = task(OP_DROPS_ONCE);
        BlockingQueue<Object> heldResult = new LinkedBlockingQueue<>();
        held.observe().subscribe(r -> heldResult.add(r.build()), heldResult::add);
        for (int i = 0; i < 100 && server.links().containsAll(open); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertEquals(0, task(StartOps.OP_SERVER_CONFIG).observe().blockingFirst().build().getRcode());
        Object answer = heldResult.poll(20, TimeUnit.SECONDS);
        assertTrue("held request answered: " + answer, answer instanceof LZUserCommonPtlbuf.ResponseServerConfig);
        assertEquals(9, ((LZUserCommonPtlbuf.ResponseServerConfig) answer).getConfigId());

        // no answer within the request's timeout: errType 2
        PBRxTask<?, ?> slow = task(OP_SLOW);
        slow.setTimeout(1000);
        assertEquals(2, failure(slow).getErrType());
    }
}
