/*
 * Polls the server for the channel's seat layout on a timer and turns each fresh snapshot into
 * mic-session actions and EventBus events. scheduleFetchWithDelay arms a one-shot main-thread
 * timer that calls requestChannelData. That method fetches on the io scheduler and arms the next
 * timer on every outcome, so at most one timer and one request are pending. applyChannelData
 * builds seat infos and joins or publishes through the shared FChannelMicSession when the
 * logged-in user holds a seat, otherwise it falls back to listening. It then stores the snapshot
 * in FChannelSession and posts enable, seat and dismiss events. start and onDestroy cancel the
 * cycle, and stop restarts it at once with the enable flag set.
 */
package app.live.fchannel.mic;

import android.app.Activity;

import com.alletec.redmarch.live.fChannel.view.activity.FChannelMicSettingActivity;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.report.LiveReporter;
import h.d0.a.n.recordstate.RecordState;
import app.runtime.core.ActivityTracker;
import app.session.store.LoginManager;
import app.util.PromptUtils;
import live.channel.seat.ChannelSeat;
import live.channel.seat.ChannelSeatInfo;
import live.channel.seat.ChannelSeatUser;
import live.fchannel.FChannelDataPollingRequest;
import live.fchannel.FChannelSession;
import live.fchannel.contract.PollingContract.PollingLifecycle;
import live.fchannel.contract.PollingContract.PollingRequest;
import live.fchannel.contract.PollingContract.PollingView;
import live.fchannel.event.DismissEvent;
import live.fchannel.event.EnableEvent;
import live.fchannel.event.SeatMicEvent;
import live.fchannel.event.SeatStateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import org.greenrobot.eventbus.EventBus;

public class FChannelPanelPresenter implements PollingLifecycle {
    /**
     * Seconds to wait when the server has given no interval or the channel id is not known yet.
     */
    public static final int DEFAULT_RETRY_DELAY = 2;
    public PollingView view;

    public Disposable pollDisposable;
    public Disposable fetchDisposable;
    public PollingRequest model;
    /**
     * Token from the last applied response, sent back with the next request; stop and onDestroy
     * clear it so the next fetch sends null.
     */
    public String performanceId;
    /**
     * Poll interval in seconds as last announced by the server. It stays 0 until a positive value
     * arrives, and while 0 the error and outdated paths refetch immediately but the normal path
     * waits DEFAULT_RETRY_DELAY.
     */
    public int requestInterval = 0;
    public FChannelMicSession session;

    public FChannelPanelPresenter(PollingView view) {
        this.session = FChannelMicSession.getInstance();
        // The RTC engine is initialised every time a presenter is constructed.
        session.init();
        setView(view);
        model = new FChannelDataPollingRequest();
    }


    private void scheduleFetch(int second) {
        scheduleFetchWithDelay(second, false);
    }

    /**
     * isEnable reaches applyChannelData. scheduleFetch always passes false and only stop passes
     * true, so only the first fetch after stop carries the flag.
     */
    private void scheduleFetchWithDelay(int second, boolean isEnable) {
        // onDestroy nulls the model, so no new timer is armed and the polling cycle ends here.
        if (model == null) {
            return;
        }
        Logz.tag("fChannel-panel").debug("get fchannel data start, delay %ds", second);
        // The pending timer is cancelled so two cannot race; for example, stop during a 2 s wait
        // replaces it with a 0 s timer.
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
        fetchDisposable = Observable.timer(second, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> requestChannelData(isEnable), error -> Logz.tag("fChannel-panel").info(error));
    }

    private void requestChannelData(boolean enabled) {
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        Logz.tag("fChannel-panel").debug("requestChannelData start");
        // With no channel id yet, it retries every DEFAULT_RETRY_DELAY seconds until
        // FChannelSession has one.
        if (FChannelSession.getInstance().getChannelId() <= 0) {
            Logz.tag("fChannel-panel").debug("getChannelId is 0");
            scheduleFetch(DEFAULT_RETRY_DELAY);
            return;
        }

        pollDisposable = model.fetchPollingData(FChannelSession.getInstance().getChannelId(), performanceId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(polling -> {
                    // A null snapshot is retried immediately.
                    if (polling == null) {
                        scheduleFetch(0);
                    } else if (polling.getTimestamp() <= FChannelSession.getInstance().getVersion()) {
                        Logz.tag("fChannel-panel").debug("is out date fchannel data, try to get new data");
                        scheduleFetch(requestInterval);
                    } else {
                        // The prompt is shown before the rcode is checked, so it appears for any
                        // rcode.
                        if (polling.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(polling.getPrompt());
                        }
                        if (polling.getRcode() == 0) {
                            // A second staleness check through FChannelSession; on this path it
                            // returns before version, interval and performanceId are updated.
                            if (FChannelSession.getInstance().isOlderThanVersion(polling.getTimestamp())) {
                                scheduleFetch(requestInterval == 0 ? DEFAULT_RETRY_DELAY : requestInterval);
                                Logz.tag("fChannel-panel").info("receive outdated data，discard");
                                return;
                            } else {
                                applyChannelData(polling.getLiveId(),
                                        polling.getChannelSeatsList(),
                                        polling.getSeatUsersList(),
                                        polling.getTimestamp(),
                                        enabled);

                                // The view is told polling stopped after every snapshot that is
                                // applied.
                                view.onPollingStop();
                            }
                        } else if (polling.getRcode() == 1) {
                            Logz.tag("fChannel-panel").info("fchannel data no update");
                        }
                        // The stored version advances for any rcode once the timestamp is newer,
                        // including rcode 1 where nothing is applied.
                        FChannelSession.getInstance().setVersion(polling.getTimestamp());
                        // Only a present, positive interval replaces the stored one; zero or
                        // absent keeps the previous value.
                        if (polling.hasRequestInterval() && (polling.getRequestInterval()) > 0) {
                            requestInterval = polling.getRequestInterval();
                            Logz.tag("fChannel-panel").debug("get fchannel data interval %d", requestInterval);
                        }
                        this.performanceId = polling.getPerformanceId();

                        // Schedules the next poll; for example, a server interval of 5 waits 5 s,
                        // and with none ever received it waits 2 s.
                        scheduleFetch(requestInterval == 0 ? DEFAULT_RETRY_DELAY : requestInterval);
                    }

                }, error -> {
                    Logz.tag("fChannel-panel").info("request channel data fail, retry.", error);
                    // A failed request is retried after requestInterval, which is immediate if no
                    // interval has arrived yet.
                    scheduleFetch(requestInterval);
                });

    }


    /**
     * Maps the seat and user lists into ChannelSeatInfo objects and acts on the current user's
     * seat. It then commits the snapshot and posts events based on how the values read at the top
     * differ from the new ones.
     */
    private void applyChannelData(long channelId, List<LZModelsPtlbuf.fChannelSeat> channelSeatsList, List<LZModelsPtlbuf.fChannelSeatUser> seatUsersList, long timestamp, boolean enabled) {
        // These three values are read before updateChannel, so they hold the previous snapshot's
        // values for the change checks below.
        boolean isLocked = FChannelSession.getInstance().isQueueing();
        boolean beforeLocked = FChannelSession.getInstance().isLocked();
        int seatIndex = FChannelSession.getInstance().getCurrentUserSeatIndex();
        long userId = 0;
        boolean hasHost = false;
        boolean find = false;
        boolean hasMyUser = false;
        List<ChannelSeatInfo> channelSeatInfos = new ArrayList<>();
        // With a null seat list there are no seat infos, find stays false and the current user is
        // treated as absent, so the session falls back to playChannel.
        if (channelSeatsList != null) {
            for (LZModelsPtlbuf.fChannelSeat seat : channelSeatsList) {
                ChannelSeatInfo item = new ChannelSeatInfo();
                item.channelSeat = ChannelSeat.fromProto(seat);
                channelSeatInfos.add(item);
            }

            if (seatUsersList != null) {
                for (LZModelsPtlbuf.fChannelSeatUser seatUser : seatUsersList) {
                    ChannelSeatUser channelSeatUser = ChannelSeatUser.fromProto(seatUser);
                    if (channelSeatUser == null) {
                        continue;
                    }
                    for (ChannelSeatInfo seatInfo : channelSeatInfos) {
                        // Users are matched to seats by seatNum and the first match wins; a user
                        // with no matching seat is skipped but still sets find.
                        if (seatInfo.channelSeat.seatNum == channelSeatUser.seatNum) {
                            seatInfo.channelSeatUser = channelSeatUser;
                            // The user id comes from a seat of type 1; if several match, the last
                            // one wins, and it stays 0 when none is occupied.
                            if (seatInfo.channelSeat.type == 1) {
                                userId = channelSeatUser.userId;
                            }
                            // Only the logged-in user's own seat drives the mic session, and only
                            // while FChannelSession reports ready status.
                            if (LoginManager.getInstance().getUserId() == channelSeatUser.userId && FChannelSession.getInstance().isStatusReady()) {
                                hasMyUser = true;
                                // User state 1 on an idle session (getState 2 is STATE_IDLE)
                                // reports the mic apply, joins and publishes, and on a joined
                                // session it only publishes. User state 2 on a joined session
                                // mutes but stays in the channel.
                                if (channelSeatUser.state == 1) {
                                    if (session.getState() == 2) {
                                        LiveReporter.reportMicApply(channelSeatUser.seatNum == 0 ? 0 : 1);
                                        session.joinChannel(FChannelSession.getInstance().getChannelId() + "", channelSeatUser.userId);
                                        session.startPublish();
                                    } else {
                                        session.startPublish();
                                    }
                                    hasHost = true;
                                } else if (session.getState() == 1 && channelSeatUser.state == 2){
                                    session.stopPublish();
                                    hasHost = true;
                                }
                            }
                            break;
                        }
                    }
                    // Set once any seat user parses, whether or not a matching seat was found.
                    find = true;
                }
            }
        }
        // When the user holds no seat, or status is not ready, the session switches to listening.
        // Mic-off is reported only when RecordState is paused, that is, when leaving a role-1
        // join.
        if (!hasMyUser) {
            if (RecordState.INSTANCE.isPaused()) {
                LiveReporter.reportMicOff();
            }
            session.playChannel();
        }

        // The snapshot is committed before the seat index is compared, so the comparison sees the
        // new index.
        FChannelSession.getInstance().updateChannel(channelId, channelSeatInfos, timestamp, userId, find);
        boolean seatIndexChanged = seatIndex != FChannelSession.getInstance().getCurrentUserSeatIndex();
        // If the user's seat index moved, any resumed mic-setting screen is closed.
        if (seatIndexChanged) {
            //玩家序号变了，关掉设置页
            Activity activity = ActivityTracker.getInstance().getResumedActivity();
            if (activity != null && activity instanceof FChannelMicSettingActivity) {
                activity.finish();
            }
        }
        // EnableEvent is posted when the new occupancy flag differs from the earlier queueing
        // flag, or always when enabled forces it.
        if (find != isLocked || enabled) {
            EventBus.getDefault().post(new EnableEvent(find));
        }
        Logz.tag("fChannel-panel").debug("FChannelHostSeatChangeEvent hostChange = %b", beforeLocked == (userId > 0));

        // Posted when host-seat occupancy (userId > 0) differs from the earlier locked flag, or
        // when forced. An idle FChannelSession gets SeatStateEvent and otherwise SeatMicEvent, and
        // the first argument is true for a positive live id.
        if (beforeLocked != (userId > 0) || enabled) {
            if (FChannelSession.getInstance().isIdle()) {
                SeatStateEvent event = new SeatStateEvent(channelId > 0, channelId, userId);
                event.setEnabled(enabled);
                EventBus.getDefault().post(event);
            } else {
                SeatMicEvent seatMicEvent = new SeatMicEvent(channelId > 0, channelId, userId);
                seatMicEvent.setEnabled(enabled);
                EventBus.getDefault().post(seatMicEvent);
            }
        }
        // DismissEvent follows a forced refresh, a change to the user's own seat, or a seat index
        // change.
        if (enabled || hasHost || seatIndexChanged) {
            EventBus.getDefault().post(new DismissEvent());
        }
    }

    /**
     * Cancels both the in-flight request and the pending timer without arming a new one, so
     * polling halts until stop is called.
     */
    @Override
    public void start() {
        Logz.tag("fChannel-panel").debug("stop polling task");
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
    }

    /**
     * Clears the token and the in-flight request, then fetches at once with enabled true so that
     * every event is forced on the next apply.
     */
    @Override
    public void stop() {
        clearPerformanceId();
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
        scheduleFetchWithDelay(0, true);
    }

    public void clearPerformanceId() {
        performanceId = null;
    }

    public void setView(PollingView view) {
        this.view = view;
    }

    /**
     * Cancels polling through start, then nulls the model so that no later schedule call arms a
     * timer.
     */
    @Override
    public void onDestroy() {
        start();
        model = null;
        view = null;
        performanceId = null;
    }

}
