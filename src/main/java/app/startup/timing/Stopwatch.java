/*
 * Millisecond stopwatch with atomic flags, so only the first start and the first stop take effect.
 * startTime holds the start moment while running and the elapsed time after stop.
 */
package app.startup.timing;

import java.util.concurrent.atomic.AtomicBoolean;

public class Stopwatch {
    public volatile long startTime;
    public AtomicBoolean started = new AtomicBoolean(false);
    public AtomicBoolean stopped = new AtomicBoolean(false);

    public Stopwatch() {
    }

    public Stopwatch(boolean startNow) {
        if (startNow) {
            start();
        }
    }

    /**
     * 开始
     */
    public boolean start() {
        if (started.compareAndSet(false, true)) {
            startTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    /**
     * 结束
     */
    public long stop() {
        if (!started.get()) {
            return -1;
        }
        if (stopped.compareAndSet(false, true)) {
            // Overwrites the start moment with the elapsed time; later stop or getElapsed calls
            // return this stored value.
            startTime = System.currentTimeMillis() - startTime;
        }
        return startTime;
    }


    /**
     * 重置
     */
    public void reset() {
        // startTime is left as is; the next start overwrites it.
        started.set(false);
        stopped.set(false);
    }

    /**
     * 获取时间
     */
    public long getElapsed() {
        if (!started.get()) {
            return -1;
        }
        if (stopped.get()) {
            return startTime;
        }
        // While running, returns now minus start: started at 1,000 and read at 1,250 gives 250.
        return System.currentTimeMillis() - startTime;
    }

    public boolean isStarted() {
        return started.get();
    }

    public boolean isStopped() {
        return stopped.get();
    }
}
