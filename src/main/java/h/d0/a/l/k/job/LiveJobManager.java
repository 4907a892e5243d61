/*
 * Runs periodic client jobs off a shared one-second RxJava interval timer. Jobs are registered
 * with addJob or addJobOrReplace, which start the timer on demand. Each tick walks the job list
 * under LOCK, drops null or destroyed jobs, and runs each unpaused job whose tick lines up with
 * its interval or that has fallen more than one interval behind. The timer stops itself once the
 * list empties, and the next add restarts it counting from zero. WeakJob marks itself destroyed
 * once its weakly held target is collected, so the next tick drops it.
 */
package h.d0.a.l.k.job;

import util.log.Logger2;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.common.AppExecutors;
import util.log.Logger2;
import app.sdk.platform.common.utils.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 用来处理客户端循环执行的任务
 */

public class LiveJobManager {

    /**
     * Seconds between ticks, and also the default job interval in ticks, so a default job runs on
     * every tick.
     */
    private static final int DEFAULT_PERIOD = 1;

    /**
     * Every read and write of the list happens under LOCK; it is null after destroy until the next
     * add recreates it.
     */
    private volatile List<Job> jobs = new ArrayList<>();

    private final Object LOCK = new Object();

    private final String TAG = "LiveJobManager";

    /**
     * Latest value emitted by the current timer, starting at 0, used to stamp addedAt and
     * lastRunAt.
     */
    private long lastTick;

    public static LiveJobManager getInstance() {
        return InstanceHolder.get();
    }

    public LiveJobManager() {

    }

    public interface JobFilter {
        boolean accepts(Job job);
    }

    private static class InstanceHolder {
        /**
         * Built when the holder class is first loaded on the first getInstance call; the public
         * constructor still allows separate managers with their own timers.
         */
        private static LiveJobManager instance = new LiveJobManager();

        public static LiveJobManager get() {
            return instance;
        }
    }

    /**
     * Null before the first add; disposed once the list empties or destroy runs.
     */
    private Disposable timer;

    /**
     * Stamps lastRunAt with lastTick, so a run at add time counts as the latest run for the
     * interval math.
     */
    private void runJob(Job job) {
        job.setLastRunAt(lastTick);
        if (job.isRunOnUi()) {
            AppExecutors.mainHandler.post(job);
        } else {
            // A non-UI job started from the main thread goes to the IO executor; otherwise it runs
            // inline, which during a tick means on the RxJava timer thread with LOCK held, so a
            // slow job delays later ticks and every add and remove call.
            if (ThreadUtils.isMainThread()) {
                ThreadExecutor.IO.execute(job);
            } else {
                job.run();
            }
        }
    }

    /**
     * Receives the tick count. For a new job without runAtInit lastRunAt is 0, so with interval 5
     * a job added at tick 12 is skipped at 13 and 14, runs at 15, then at 20, 25 and so on.
     */
    private void dispatchTick(Long interval) {
        synchronized (LOCK) {
            if (jobs == null) {
                return;
            }
            if (!jobs.isEmpty()) {
                for (Iterator<Job> iterator = jobs.iterator(); iterator.hasNext();) {
                    Job job = iterator.next();
                    // Removal goes through the iterator so the loop keeps its place in the list.
                    if (job == null || job.isDestroyed()) {
                        iterator.remove();
                        continue;
                    }
                    // Updated even for paused jobs, so isDue sees the whole gap when the job is
                    // resumed.
                    job.setRepeatPeriod(interval);

                    if (job.isPaused()) {
                        continue;
                    }

                    // The interval must be non-zero, as it is the modulus divisor. Example:
                    // interval 3 and lastRunAt 6 trigger at ticks 9 and 12, not 10.
                    if (job.isTriggerTick(interval)) {
                        job.setLastRunAt(interval);
                        runJob(job);
                        continue;
                    }

                    // Catch-up for a job that missed its aligned ticks: interval 2, lastRunAt 4,
                    // resumed at tick 9 gives (9 - 4) % 2 = 1, so no trigger, but 9 - 4 = 5 > 2,
                    // so it runs and lastRunAt becomes 9.
                    if (job.isDue()) {
                        job.setLastRunAt(interval);
                        runJob(job);
                    }
                }
            }
            // Checked even when nothing ran, so a list emptied by removeJob or by destroyed jobs
            // stops the timer on the next tick.
            if (jobs.isEmpty()) {
                stopTimer();
            }
        }
    }

    /**
     * 添加任务
     */
    public void addJob(Job job) {
        // Starts the timer under LOCK, so a tick cannot stop it before the job is added.
        if (job != null) {
            synchronized (LOCK) {
                ensureTimerStarted();
                if (jobs == null) {
                    jobs = new ArrayList<>();
                }
                // contains uses Job.equals, so re-adding a listed job changes nothing; a job
                // removed earlier is revived here by clearing destroyed.
                if (!jobs.contains(job)) {
                    job.setAddedAt(lastTick);
                    job.setDestroyed(false);
                    jobs.add(job);
                    // The immediate run happens inside LOCK, so a non-UI job added from a
                    // background thread finishes before addJob returns.
                    if (job.runAtInit) {
                        runJob(job);
                    }
                }
            }
        }
    }

    /**
     * add job or replace same job in queue
     */
    public void addJobOrReplace(Job job, boolean replaceSame) {
        // Unlike addJob this always appends, and starts the timer even for a null job. With
        // replaceSame true an equal entry is removed first and the job moves to the end; with
        // false the job can end up listed twice and is then checked twice per tick.
        synchronized (LOCK) {
            ensureTimerStarted();
            if (jobs == null) {
                jobs = new ArrayList<>();
            }
            if (job != null) {
                if (replaceSame && jobs.contains(job)) {
                    jobs.remove(job);
                }

                job.setAddedAt(lastTick);
                job.setDestroyed(false);
                jobs.add(job);
                if (job.runAtInit) {
                    runJob(job);
                }
            }
        }
    }

    private void ensureTimerStarted() {
        // Starts a timer when none exists or the last one stopped itself after the list emptied.
        if (timer == null || timer.isDisposed()) {
            startTimer();
        }
    }

    /**
     * 结束任务
     */
    public void destroy() {
        if (timer != null) {
            // The timer is disposed before the list is cleared, so no later tick is scheduled; a
            // tick already in flight sees the null list and returns.
            timer.dispose();
        }
        synchronized (LOCK) {
            jobs.clear();
            // A later add builds a new list and starts a new timer whose ticks count from zero.
            jobs = null;
        }
    }

    /**
     * 移除合适的job
     */
    public void removeJobs(JobFilter filter) {
        synchronized (LOCK) {
            if (jobs != null) {
                // Walks from the end so a removal does not shift the entries still to be visited.
                for (int i = jobs.size() - 1; i >= 0; i--) {
                    Job job = jobs.get(i);
                    if (job != null && filter.accepts(job)) {
                        job.setDestroyed(true);
                        jobs.remove(job);
                    }
                }
            }
        }
    }

    public void removeJob(Job job) {
        if (job != null) {
            synchronized (LOCK) {
                if (jobs != null) {
                    // The job is marked destroyed even when it was not in the list.
                    job.setDestroyed(true);
                    jobs.remove(job);
                }
            }
        }
    }

    private void startTimer() {
        // Disposing first keeps one interval at most driving dispatchTick; the first value, 0,
        // arrives one second after subscribing.
        if (timer != null) {
            timer.dispose();
        }
        timer = Observable.interval(DEFAULT_PERIOD, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        lastTick = aLong;
                        Logger2.log("%s accept %d", TAG, aLong);
                        dispatchTick(aLong);
                    }
                });
    }

    private void stopTimer() {
        Logz
                .tag("liveComment")
                .info("liveComments JobManager stop");
        // Only disposes: lastTick keeps the old count until the first tick of a restarted timer.
        if (timer != null && !timer.isDisposed()) {
            timer.dispose();
        }
    }

    /**
     * 可循环执行的job.
     */
    static public abstract class Job implements Runnable {

        /* 基本 */
        /** 周期性执行的间隔 **/
        protected long interval = DEFAULT_PERIOD;

        /** 要不要在主线程执行 **/
        protected boolean runOnUi = true;

        /** 在Job manager 添加Job的时候执行 */
        protected boolean runAtInit = false;

        /* 运行数据 */

        /** 顺序执行到哪个点 **/
        protected long repeatPeriod;

        /** 最后一次执行的时间 **/
        private long lastRunAt;

        /** 添加到任务队列的时间 */
        private long addedAt;

        /** 是否暂停 */
        private boolean paused = false;

        /** 是否已结束 */
        protected boolean destroyed = false;

        /**
         * The interval is in ticks; runOnUi defaults to true and runAtInit to false when not
         * given.
         */
        public Job(long every) {
            super();
            this.interval = every;
        }

        public Job(long every, boolean runOnUi, boolean runAtInit) {
            super();
            this.interval = every;
            this.runOnUi = runOnUi;
            this.runAtInit = runAtInit;
        }

        public Job(long every, boolean runOnUi) {
            super();
            this.interval = every;
            this.runOnUi = runOnUi;
        }

        @Override
        public abstract void run();

        public long getAddedAt() {
            return addedAt;
        }

        public long getInterval() {
            return interval;
        }

        public long getLastRunAt() {
            return lastRunAt;
        }

        public long getRepeatPeriod() {
            return repeatPeriod;
        }

        public boolean isDestroyed() {
            return destroyed;
        }

        /**
         * 返回是否到了执行的时间
         */
        public boolean isDue() {
            // False for a job that has never run, so new jobs wait for an aligned tick; the strict
            // > leaves a gap of exactly interval to isTriggerTick.
            return lastRunAt > 0 && (repeatPeriod - lastRunAt > interval);
        }

        public boolean isTriggerTick(long tick) {
            // Tick 0 never triggers. The modulus counts from lastRunAt, so after a catch-up run at
            // tick 9 with interval 2 the next trigger is tick 11.
            return tick > 0 && (tick - lastRunAt) % interval == 0;
        }

        public boolean isPaused() {
            return paused;
        }

        public boolean isRunOnUi() {
            return runOnUi;
        }

        public void setAddedAt(long addedAt) {
            this.addedAt = addedAt;
        }

        public void setDestroyed(boolean destroyed) {
            this.destroyed = destroyed;
        }

        public void setInterval(long period) {
            this.interval = period;
        }

        public void setLastRunAt(long lastRunAt) {
            this.lastRunAt = lastRunAt;
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
        }

        public void setRepeatPeriod(long period) {
            this.repeatPeriod = period;
        }

        public void setRunOnUi(boolean runOnUi) {
            this.runOnUi = runOnUi;
        }

        /**
         * 在添加到任务队列的时候是否立即运行一次. 默认false
         */
        public void setRunAtInit(boolean runAtInit) {
            this.runAtInit = runAtInit;
        }

        @Override
        public String toString() {
            return "\n{\n" + "this: \"" + super.toString() + "\", \n" + "interval:"
                    + interval + ", " + "\n"
                    + "repeatPeriod:" + repeatPeriod + ", " + "\n"
                    + "isRunOnUi:" + runOnUi + ", " + "\n"
                    + "isRunAtInit:" + runAtInit + ", " + "\n"
                    + "addedAt:" + addedAt + ", " + "\n"
                    + "lastRunAt:" + lastRunAt + ", " + "\n"
                    + "isPause:" + paused + "\n"
                    + "isDestroy:" + destroyed + "\n" + "}\n";
        }
    }

    /**
     * Job that calls onTargetRun only while its target is still reachable.
     */
    static public abstract class WeakJob<T> extends Job {

        private WeakReference<T> target;

        public WeakJob(T target, long every) {
            super(every);
            bindTarget(target);
        }

        private void bindTarget(T target) {
            this.target = new WeakReference<>(target);
        }

        @Override
        public void run() {
            // Reading the target once into a local keeps it reachable between the null check and
            // the call.
            T holder = this.target != null ? this.target.get() : null;
            if (holder != null) {
                onTargetRun(holder);
            } else {
                setDestroyed(true);
            }
        }

        public abstract void onTargetRun(T target);

        public WeakJob(T target, long every, boolean runOnUi, boolean runAtInit) {
            super(every, runOnUi, runAtInit);
            bindTarget(target);
        }

        public WeakJob(T target, long every, boolean runOnUi) {
            super(every, runOnUi);
            bindTarget(target);
        }
    }
}
