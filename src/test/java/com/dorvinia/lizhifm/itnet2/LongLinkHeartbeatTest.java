package com.dorvinia.lizhifm.itnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.itnet2.service.ITNetSvcStub;
import com.dorvinia.lizhifm.itnet2.service.stn.LongLink;
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;

import kotlinx.coroutines.AbstractTimeSource;
import kotlinx.coroutines.AbstractTimeSourceKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import standin.server.LongLinkConnection;
import standin.server.StandInServer;
import standin.server.StartOps;

/**
 * The long link's heartbeat, with the network layer as the app's start sets it up: once the link
 * has carried nothing for LongLink.HEART_BEAT_GAP, a heartbeat frame (ITNetSvcStub.NOOP_CMD_ID)
 * reaches the server and its echo is taken, so the same link goes on answering requests.
 * Instead of waiting, the clocks are moved past the gap: the coroutines' (kotlinx's own time source
 * hook) and Robolectric's, which ktor's socket timers read once their package is instrumented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "io.ktor.util.date")
public class LongLinkHeartbeatTest {

    /** The real clock plus an offset that the test moves forward. */
    static final class MovedClock extends AbstractTimeSource {
        volatile long offsetNanos;

        @Override public long currentTimeMillis() { return System.currentTimeMillis() + offsetNanos / 1_000_000; }
        @Override public long nanoTime() { return System.nanoTime() + offsetNanos; }
        @Override public Runnable wrapTask(Runnable block) { return block; }
        @Override public void trackTask() { }
        @Override public void unTrackTask() { }
        @Override public void registerTimeLoopThread() { }
        @Override public void unregisterTimeLoopThread() { }
        @Override public void parkNanos(Object blocker, long nanos) { LockSupport.parkNanos(blocker, nanos); }
        @Override public void unpark(Thread thread) { LockSupport.unpark(thread); }

        /** Moves both clocks and wakes the thread that runs the coroutines' delays. */
        void moveBy(long millis) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
            offsetNanos += TimeUnit.MILLISECONDS.toNanos(millis);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("kotlinx.coroutines.DefaultExecutor")) {
                    LockSupport.unpark(t);
                }
            }
        }
    }

    private static int requestOverLongLink(StandInServer server) throws InterruptedException {
        int before = server.servedCount(StartOps.OP_SERVER_CONFIG, true);
        for (int i = 0; i < 40 && server.servedCount(StartOps.OP_SERVER_CONFIG, true) == before; i++) {
            PBRxTask<LZUserCommonPtlbuf.RequestServerConfig.Builder, LZUserCommonPtlbuf.ResponseServerConfig.Builder> task =
                    new PBRxTask<>(LZUserCommonPtlbuf.RequestServerConfig.newBuilder().setConfigId(0).setVersionCode(0),
                            LZUserCommonPtlbuf.ResponseServerConfig.newBuilder());
            task.setOP(StartOps.OP_SERVER_CONFIG);
            assertEquals(0, task.observe().blockingFirst().build().getRcode());
            Thread.sleep(100);
        }
        return server.servedCount(StartOps.OP_SERVER_CONFIG, true) - before;
    }

    @Test
    public void idleLongLinkSendsHeartbeatAndTakesItsEcho() throws Exception {
        // the app has started; the main looper hands it the bound network service
        shadowOf(Looper.getMainLooper()).idle();
        StandInServer server = StandInServer.shared();
        MovedClock clock = new MovedClock();
        AbstractTimeSourceKt.setTimeSource(clock);
        try {
            assertTrue("a request went over the long link", requestOverLongLink(server) > 0);
            Set<LongLinkConnection> links = new HashSet<>(server.links());
            int beats = server.servedCount(ITNetSvcStub.NOOP_CMD_ID, true);

            clock.moveBy(LongLink.HEART_BEAT_GAP + 1000);
            for (int i = 0; i < 100 && server.servedCount(ITNetSvcStub.NOOP_CMD_ID, true) == beats; i++) {
                Thread.sleep(50);
            }
            assertTrue("heartbeat reached the server", server.servedCount(ITNetSvcStub.NOOP_CMD_ID, true) > beats);

            Thread.sleep(300);
            assertEquals(1, requestOverLongLink(server));
            assertEquals("the same link answers after the heartbeat", links, new HashSet<>(server.links()));
        } finally {
            AbstractTimeSourceKt.setTimeSource(null);
        }
    }
}
