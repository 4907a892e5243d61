/*
 * Polls the server for fun mode gift effects on a repeating LiveJobManager job. startPolling
 * registers PollingDispatchEvent, whose onTargetRun calls stopPolling, and that method, going by
 * its code, sends one polling request rather than stopping anything. canPoll keeps requests from
 * overlapping: it is cleared when a request starts and set again on success, on error or when no
 * live id is known. Each response feeds performanceId and requestInterval back into the next
 * request and the job, and decoded effects go to the view and to LiveGiftEffectTracker timestamps.
 */
package app.live.fchannel.mic;

import android.content.Context;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import live.gift.data.GeneralData;
import gift.live.effect.LiveGiftEffectTracker;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;
import live.fchannel.contract.GiftPollingContract;
import h.d0.a.l.k.job.LiveJobManager;
import live.fchannel.FChannelGiftPollingApi;

import io.reactivex.annotations.NonNull;

public class PollingGiftPresenter extends BasePresenter2 implements GiftPollingContract.GiftPollingPresenter {
    public static final String TAG = "giftprocess-PollingGiftPresenter";
    public GiftPollingContract.GiftPollingView view;
    public String performanceId;
    /**
     * Starting job interval; each successful response overwrites it, but only a positive value is
     * passed on to the job.
     */
    public int requestInterval = 2;
    public GiftPollingContract.GiftPollingRequest repository;
    public long liveId;
    /**
     * True when no request is in flight.
     */
    public boolean canPoll = true;

    public LiveJobManager.Job pollingEvent;

    public PollingGiftPresenter(GiftPollingContract.GiftPollingView view) {
        this.view = view;
        repository = new FChannelGiftPollingApi();
    }


    private void resetPolling() {
        canPoll = true;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void startPolling() {
        // The job is created once and reused; later calls re-register it, replacing any existing
        // registration.
        if (null == pollingEvent) {
            pollingEvent = new PollingDispatchEvent(this, requestInterval);
        }
        // Resets canPoll so the first tick can send even if an earlier request never finished.
        resetPolling();
        LiveJobManager.getInstance().addJobOrReplace(pollingEvent, true);
    }

    @Override
    public void stopPolling() {
        // Skips this tick while a request is still outstanding.
        if (!canPoll) return;
        canPoll = false;
        BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveGiftPolling> observer = new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveGiftPolling>(this) {
            @Override
            public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveGiftPolling model) {
                // Only rcode 0 is handled; any other code leaves performanceId and the interval as
                // they were but still frees canPoll.
                try {
                    //成功
                    if (model.getRcode() == 0) {
                        if (model.hasLiveFunGiftEffects()) {
                            GeneralData data = GeneralData.fromProto(model.getLiveFunGiftEffects());
                            if (data != null && data.data != null) {
                                // The payload is a serialized liveGiftEffects message; a parse
                                // failure lands in the catch, which also frees canPoll.
                                LZModelsPtlbuf.liveGiftEffects giftEffects = LZModelsPtlbuf.liveGiftEffects.parseFrom(data.data.toByteArray());
                                if (PollingGiftPresenter.this.view != null) {
                                    PollingGiftPresenter.this.view.showGiftEffects(giftEffects.getEffectsList());
                                }
                                // Timestamps are kept per live id and read back as the timestamp
                                // argument of the next fetch.
                                LiveGiftEffectTracker.getInstance().updateTimestamps(liveId, giftEffects.getEffectsList());
                            }
                        }

                        performanceId = model.getPerformanceId();
                        requestInterval = model.getRequestInterval();
                        if (requestInterval > 0 && null != pollingEvent) {
                            pollingEvent.setInterval(requestInterval);
                        }

                    }
                    canPoll = true;
                } catch (Exception e) {
                    canPoll = true;
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                canPoll = true;
                super.onError(e);
            }
        };

        if (view != null) {
            liveId = view.getLiveId();
        }

        // Without a live id no request is sent and the flag is freed for the next tick.
        if (liveId == 0L) {
            canPoll = true;
            return;
        }
        repository.fetchGiftPolling(liveId, performanceId, LiveGiftEffectTracker.getInstance().getTimestamp(liveId), observer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the job before the repository is destroyed.
        LiveJobManager.getInstance().removeJob(pollingEvent);
        if (repository != null) {
            repository.onDestroy();
        }
    }

    @Override
    public void onResume() {
        updatePollingEvent(false);
    }

    @Override
    public void onStop() {
        updatePollingEvent(true);
    }

    /**
     * Pausing keeps the job registered; onStop pauses it and onResume resumes it.
     */
    private void updatePollingEvent(boolean paused) {
        if (null != pollingEvent) {
            pollingEvent.setPaused(paused);
        }
    }

    /**
     * Job that forwards each tick to the presenter's stopPolling, which performs the fetch.
     */
    public static class PollingDispatchEvent extends LiveJobManager.WeakJob<GiftPollingContract.GiftPollingPresenter> {

        public PollingDispatchEvent(GiftPollingContract.GiftPollingPresenter target, long interval) {
            super(target, interval, false, true);
        }

        @Override
        public void onTargetRun(GiftPollingContract.GiftPollingPresenter target) {
            target.stopPolling();
        }
    }
}
