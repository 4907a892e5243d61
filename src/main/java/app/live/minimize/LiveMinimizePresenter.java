/*
 * Keeps a minimized live player in sync by polling two server calls through repeating
 * LiveJobManager jobs: the live main data for liveId and the fChannel main data for fChannelId.
 * Each response can supply a performance id for the next request, and a new interval that replaces
 * the matching job. start() fires both requests and schedules the jobs plus a duration report. An
 * fChannel rcode of 1 quits, and onDestroy removes all three job types and sends a stop request.
 */
package app.live.minimize;

import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;
import h.d0.a.l.k.job.LiveJobManager;
import app.live.report.LiveReporter;
import app.util.PromptUtils;

import com.alletec.redmarch.live.minimize.MinimizePlayerViewManager;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.FChannelRequests;
import live.fchannel.FChannelSession;

import java.lang.ref.WeakReference;

import io.reactivex.schedulers.Schedulers;

public class LiveMinimizePresenter extends BasePresenter2 {

    /**
     * ACTION_START and ACTION_STOP go in the action argument of the main-data request. FLAG_FORCE
     * is passed as its layout argument.
     */
    public static final int ACTION_START = 1;
    public static final int ACTION_STOP = 0;
    public static final int FLAG_FORCE = 4;
    public static final int FLAG_NORMAL = 1;
    public FChannelRequests liveRepository;
    public long liveId = 0;
    public long fChannelId = 0;
    public String mainChannelPerformanceId;
    public String performanceId;
    /**
     * Both intervals start at 30 * 1000 = 30000. They are compared directly with a response's
     * requestInterval and replaced by it, so the server value is used unchanged.
     */
    public int fChannelRequestInterval = 30 * 1000;
    public int mainRequestInterval = 30 * 1000;

    public LiveMinimizePresenter(LiveMinimizeParams params) {
        liveRepository = new FChannelRequests();
        this.liveId = params.getLiveId();
        this.fChannelId = params.getFChannelId();
        this.mainChannelPerformanceId = params.getMainChannelPerformanceId();
        this.performanceId = params.getMainPerformanceId();
    }

    /**
     * Does nothing when liveId is 0 or negative, which also skips the stop request sent from
     * onDestroy. The response updates performanceId for the next call. When its requestInterval
     * differs from mainRequestInterval, it swaps the job that repeats this request.
     */
    private void requestMainData(final int action, int layout) {
        if (liveId <= 0) {
            return;
        }
        Logz.tag("minimize").debug("requestMainTask mLiveId =  %s", liveId);
        liveRepository.requestLiveMainDataPaged(liveId, action, layout, performanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveMainData>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveMainData data) {
                        if (data.hasPerformanceId()) {
                            performanceId = data.getPerformanceId();
                        }
                        if (data.hasRequestInterval()) {
                            if (mainRequestInterval != data.getRequestInterval()) {
                                mainRequestInterval = data.getRequestInterval();
                                // The predicate tests only the class, so every FChannelRefreshTask
                                // in the shared manager is removed before one is re-added at the
                                // new interval. Example: 30000 in effect and 60000 received leaves
                                // a single job at 60000.
                                LiveJobManager.getInstance()
                                        .removeJobs(it -> it instanceof FChannelRefreshTask);
                                LiveJobManager.getInstance().addJob(new FChannelRefreshTask(LiveMinimizePresenter.this, mainRequestInterval, false));
                            }
                        }
                    }
                });
    }

    /**
     * Sends fChannelId with the last known mainChannelPerformanceId. The response may show a
     * prompt, update that id, replace the MainDataRefreshTask that repeats this call, or end the
     * session.
     */
    public void requestFChannelMainData() {
        Logz.tag("minimize").debug("requesFChannelMainData fChannelId = %d,mainChannelPerformanceId = %s", fChannelId, mainChannelPerformanceId);
        liveRepository.requestFChannelMainData(fChannelId, mainChannelPerformanceId)
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelMainData data) {
                        if (data.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(data.getPrompt());
                        }
                        if (data.hasPerformanceId()) {
                            mainChannelPerformanceId = data.getPerformanceId();
                        }
                        if (data.hasRequestInterval()) {
                            if (fChannelRequestInterval != data.getRequestInterval()) {
                                fChannelRequestInterval = data.getRequestInterval();
                                LiveJobManager.getInstance().removeJobs(it -> it instanceof MainDataRefreshTask);
                                LiveJobManager.getInstance().addJob(new MainDataRefreshTask(LiveMinimizePresenter.this, fChannelRequestInterval, false)
                                );
                            }
                        }
                        // Checked last, so the prompt, id and interval are applied first. quit
                        // then removes even a job that was just added above.
                        if (data.hasRcode() && data.getRcode() == 1) {
                            quit();
                        }
                    }
                });
    }

    /**
     * Resets the session layout to -1 and releases the minimized player view before tearing this
     * presenter down.
     */
    private void quit() {
        Logz.tag("minimize").info("response onQuit");
        FChannelSession.getInstance().setLayout(-1);
        MinimizePlayerViewManager.INSTANCE.release();
        onDestroy();
    }

    /**
     * Both requests are forced once and refresh jobs are added at the current intervals. A
     * response whose requestInterval differs replaces them.
     */
    public void start() {
        requestFChannelMainData();
        requestMainData(ACTION_START, FLAG_FORCE);
        // MainDataRefreshTask repeats the fChannel request at fChannelRequestInterval, and
        // FChannelRefreshTask repeats the main request at mainRequestInterval. These match the
        // jobs each response handler replaces.
        LiveJobManager.getInstance().addJob(new MainDataRefreshTask(this, fChannelRequestInterval, false));
        LiveJobManager.getInstance().addJob(new FChannelRefreshTask(this, mainRequestInterval, false));
        LiveJobManager.getInstance().addJob(new DurationReportTask(this, fChannelId, liveId));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logz.tag("minimize").info("onDestroy");
        LiveJobManager.getInstance().removeJobs(it -> it instanceof MainDataRefreshTask);
        LiveJobManager.getInstance().removeJobs(it -> it instanceof FChannelRefreshTask);
        LiveJobManager.getInstance().removeJobs(it -> it instanceof DurationReportTask);
        requestMainData(ACTION_STOP, FLAG_FORCE);
        if (liveRepository != null) {
            liveRepository.onDestroy();
        }
    }

    /**
     * Repeating job whose runs call requestFChannelMainData on the target presenter that
     * onTargetRun receives.
     */
    public static class MainDataRefreshTask extends LiveJobManager.WeakJob<LiveMinimizePresenter> {
        public WeakReference<LiveMinimizePresenter> presenterRef;

        public MainDataRefreshTask(LiveMinimizePresenter target, long interval, boolean cancelable) {
            super(target, interval, false, cancelable);
            presenterRef = new WeakReference<>(target);
        }

        @Override
        public void onTargetRun(LiveMinimizePresenter target) {
            target.requestFChannelMainData();
        }

    }

    /**
     * Repeating job whose runs call requestMainData with ACTION_START and FLAG_FORCE on its target
     * presenter.
     */
    public static class FChannelRefreshTask extends LiveJobManager.WeakJob<LiveMinimizePresenter> {
        public WeakReference<LiveMinimizePresenter> presenterRef;

        public FChannelRefreshTask(LiveMinimizePresenter target, long interval, boolean cancelable) {
            super(target, interval, false, cancelable);
            presenterRef = new WeakReference<>(target);
        }

        @Override
        public void onTargetRun(LiveMinimizePresenter target) {
            target.requestMainData(ACTION_START, FLAG_FORCE);
        }
    }

    /**
     * Created with an interval of 1. Each run adds 1000 to elapsedMs and reports it with the ids
     * captured at construction, so after three runs it reports 3000.
     */
    public static class DurationReportTask extends LiveJobManager.WeakJob<LiveMinimizePresenter> {
        public long liveId = 0;
        public long fChannelId = 0;
        public long elapsedMs;

        public DurationReportTask(LiveMinimizePresenter target, long fChannelId, long liveId) {
            super(target, 1L, false, true);
            this.fChannelId = fChannelId;
            this.liveId = liveId;

        }

        @Override
        public void onTargetRun(LiveMinimizePresenter target) {

            setElapsed(elapsedMs += 1000);

            LiveReporter.onPlayProgress(fChannelId, liveId, elapsedMs);
        }

        public void setElapsed(long elapsed) {
            this.elapsedMs = elapsed;
        }
    }


}
