/*
 * Times app startup phases with chained Stopwatch instances: each lifecycle callback stops the
 * phase that just ended and starts the next, from application create through launcher create, load
 * and entry to the home page. applicationTimer spans the whole run and gates the later callbacks;
 * reportStartup ends the run and logs every phase once.
 */
package app.startup.timing;

import com.dorvinia.lizhifm.lzlogan.Logz;

public final class StartupTimer {
    public static final String TAG = "==ALPHA==_STARTUP";

    public static final StartupTimer INSTANCE = new StartupTimer();

    public StartupTimer() {
    }

    public static StartupTimer getInstance() {
        return INSTANCE;
    }

    /**
     * Static, so the once-only report guard holds across instances, not just for INSTANCE.
     */
    public static boolean reported = false;
    public Stopwatch applicationTimer = new Stopwatch();
    public Stopwatch applicationFinishTimer = new Stopwatch();
    public Stopwatch launcherIntervalTimer = new Stopwatch();
    public Stopwatch launcherTimer = new Stopwatch();
    public Stopwatch homePageTimer = new Stopwatch();

    public Stopwatch applicationBaseTimer = new Stopwatch();
    public Stopwatch launcherCreateTimer = new Stopwatch();
    public Stopwatch launcherLoadTimer = new Stopwatch();
    public Stopwatch launcherEntryTimer = new Stopwatch();

    public int userAdjustCost;


    /**
     * 启动过程是否仍在进行.
     */
    private boolean isStartupActive() {
        // True between onApplicationCreate and the stop in reportStartup; the launcher and
        // home-page callbacks do nothing outside this window.
        return applicationTimer.isStarted() && !applicationTimer.isStopped();
    }

    /**
     * application.onCreate 开始
     */
    public void onApplicationCreate() {
        // Repeat calls are ignored, so a second onCreate does not restart the overall timer.
        if (!applicationTimer.isStarted()) {
            applicationTimer.start();
            applicationFinishTimer.start();
            Logz.tag(TAG).debug("applicationCreate");
        }
    }

    /**
     * application.onCreate 结束
     */
    public void onApplicationCreateFinish() {
        // Runs only after onApplicationCreate has started the finish timer; a second call only
        // logs again, since stop and start ignore repeats.
        if (applicationFinishTimer.isStarted()) {
            applicationFinishTimer.stop();
            launcherIntervalTimer.start();
            Logz.tag(TAG).debug("applicationCreateFinish");
        }
    }

    public void onApplicationBaseStart() {
        applicationBaseTimer.start();
    }

    public void onApplicationBaseEnd() {
        applicationBaseTimer.stop();
    }

    /**
     * If the load timer never started, its stop returns -1 and changes nothing, but the entry
     * timer still starts.
     */
    public void onLauncherLoadEnd() {
        launcherLoadTimer.stop();
        launcherEntryTimer.start();
    }

    public void onLauncherActivityCreate() {
        // The launcherTimer check makes this run once; relaunching the activity in the same run is
        // not timed again.
        if (isStartupActive() && !launcherTimer.isStarted()) {
            launcherIntervalTimer.stop();
            launcherTimer.start();
            launcherCreateTimer.start();
            Logz.tag(TAG).debug("launcherActivityCreate");
        }
    }

    public void onLauncherLoadStart() {
        // Ends the create phase and begins load; calling this before onLauncherActivityCreate
        // leaves create unstarted, so its elapsed time stays -1.
        launcherCreateTimer.stop();
        launcherLoadTimer.start();
    }

    public void onOpenHomePage() {
        if (isStartupActive() && !homePageTimer.isStarted()) {
            launcherEntryTimer.stop();
            launcherTimer.stop();
            homePageTimer.start();
            Logz.tag(TAG).debug("openHomePage");
        }
    }

    public void setUserAdjustCost(int cost) {
        this.userAdjustCost = cost;
    }

    /**
     * 输出启动耗时
     */
    public void reportStartup(boolean cancel) {
        // Timers always stop here; a cancelled startup stops without a report.
        if (isStartupActive()) {
            // The stop runs before the cancel check, so a cancelled run still closes the window
            // and later phase callbacks become no-ops.
            homePageTimer.stop();
            applicationTimer.stop();
        }
        if (cancel) {
            return;
        }
        if (reported) {
            return;
        }
        reported = true;
        final StartupRecord record = new StartupRecord();
        // Elapsed values are cast to int; a phase that never started reports -1.
        record.applicationCost = (int) applicationTimer.getElapsed();
        record.applicationFinishCost = (int) applicationFinishTimer.getElapsed();
        record.launcherIntervalCost = (int) launcherIntervalTimer.getElapsed();
        record.launcherCost = (int) launcherTimer.getElapsed();
        record.homePageCost = (int) homePageTimer.getElapsed();
        record.userAdjustCost = userAdjustCost;
        // Start moment of the run: for example, now at 10,000 ms with 1,500 ms elapsed gives
        // 8,500.
        record.timestamp = System.currentTimeMillis() - applicationTimer.getElapsed();
        Logz.tag(TAG)
             .info("application cost time:" + applicationFinishTimer.getElapsed());
        Logz.tag(TAG)
             .info("launcher interval cost time:" + launcherIntervalTimer.getElapsed());
        Logz.tag(TAG)
             .info("launcher cost time:" + launcherTimer.getElapsed());
        Logz.tag(TAG)
             .info("homePage cost time:" + homePageTimer.getElapsed());
        Logz.tag(TAG)
             .info("app cost time:" + applicationTimer.getElapsed());
        Logz.tag(TAG)
             .info("userAdjustCost time:" + userAdjustCost);

        Logz.tag(TAG)
             .info("application_base cost time:" + applicationBaseTimer.getElapsed());
        Logz.tag(TAG)
             .info("launcher_create cost time:" + launcherCreateTimer.getElapsed());
        Logz.tag(TAG)
             .info("launcher_load cost time:" + launcherLoadTimer.getElapsed());
        Logz.tag(TAG)
             .info("launcher_entry cost time:" + launcherEntryTimer.getElapsed());
    }
}
