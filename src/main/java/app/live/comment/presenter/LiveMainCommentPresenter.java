/*
 * Polls the latest live-room comments through a LiveJobManager job and feeds them to the chat
 * view. CommentPoller fires only when its base schedule matches and no request is in flight.
 * onTargetRun sets the requesting flag and calls innerRequestLatestComments, which runs
 * loadImageComments(25) on the io scheduler and handles the result on the main thread. Every
 * outcome, a skipped request included, clears the flag so a later tick can fire. The poll interval
 * comes from the model through IntervalCallback, and the lifecycle methods add, pause or remove
 * the job.
 */
package app.live.comment.presenter;

import android.content.Context;

import com.alletec.redmarch.live.comment.views.LiveChatContainerView;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.live.callback.Callback;
import app.live.callback.WeakCallback;
import live.comment.model.LiveComment;
import live.comment.model.LiveCommentsResponse;
import live.chat.contract.ChatImageContract;
import app.live.comment.model.LiveMainCommentModel;
import h.d0.a.l.k.job.LiveJobManager;
import live.fchannel.base.BasePresenter2;
import live.fchannel.base.BaseObserver;
import live.notice2.EnterRoomNoticeEvent;
import app.live.room.model.EnterLiveRoomNotice;
import util.log.Logger2;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class LiveMainCommentPresenter extends BasePresenter2 implements ChatImageContract.ChatImageView {
    public static final String TAG = "LiveMainCommentPresenter";
    public static final int MAX_COMMENTS = 10;
    public static final String TOP_COMMENT_ID = "2668333780283991603";
    public static final String ENTER_COMMENT_ID = "2668504821429234227";
    public LiveChatContainerView chatView;//评论view
    public ChatImageContract.ImageResourceSource commentService;//评论service
    public Callback<Integer> intervalListener;//定时获取评论回调
    public CommentPoller poller;//轮询获取评论任务
    public boolean needFullLoad;//是否需要全量评论记录
    public long lastLoadTime;//记录时间
    public int unreadCount;//记录未读评论记录
    public static final int MAX_UNREAD_COUNT = 100;//最大未读评论记录 100

    public LiveMainCommentPresenter(LiveChatContainerView chatView) {
        this.chatView = chatView;
        // The poller starts with interval 10 and no request in flight. It runs only after
        // showLoading or hideLoading adds it to LiveJobManager.
        poller = new CommentPoller(this, 10);
        poller.setRequesting(false);
        intervalListener = new IntervalCallback(this);
    }

    @Override
    public void init(Context context) {
        // needFullLoad lets the first request run even when unreadCount is over its limit. init
        // must run before the poller first fires, because innerRequestLatestComments uses
        // commentService without a null check.
        needFullLoad = true;
        commentService = new LiveMainCommentModel();
        // The reply reaches setInterval through IntervalCallback, and setInterval ignores values
        // of 0 or less.
        commentService.queryImageCount(intervalListener);
        commentService.setSuspended(false);
    }

    @Override
    public void onResume() {
        setStopped(false);
    }

    @Override
    public void onStop() {
        setStopped(true);
    }

    @Override
    public void reset() {
        // Suspends the model and removes the job. needFullLoad is set again, so the first poll
        // after showLoading ignores the unread limit and always hands the view a list.
        if (commentService != null) {
            commentService.reset();
            commentService.setSuspended(true);
        }
        needFullLoad = true;
        unreadCount = 0;
        lastLoadTime = 0;

        if (poller != null) {
            LiveJobManager.getInstance().removeJob(poller);
            Logz.tag("liveComment").info("liveComments reset");
        }
    }

    @Override
    public void showLoading() {
        Logz.tag("liveComment").info("liveComments startPoll");
        // showLoading and hideLoading do the same work: they re-add the poller and resume the
        // model that reset suspended.
        LiveJobManager.getInstance().addJob(poller);
        if (commentService != null) {
            commentService.setSuspended(false);
        }
    }

    @Override
    public void hideLoading() {
        Logz.tag("liveComment").info("liveComments requestLatestComments");
        LiveJobManager.getInstance().addJob(poller);
        if (commentService != null) {
            commentService.setSuspended(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logz.tag("liveComment").info("liveComments ondestroy");
        LiveJobManager.getInstance().removeJob(poller);
        if (commentService != null) {
            commentService.onDestroy();
        }
    }

    @Override
    public void setImageCount(int count) {
        // This count gates polling through canRequest. For example, with 150 unread comments,
        // polls are skipped until the count is 100 or less, unless needFullLoad is set.
        unreadCount = count;
    }

    /**
     * 请求评论数据
     */
    private void innerRequestLatestComments() {
        Logz.tag("liveComment").info("liveComments request send");
        // A skipped request must still clear the flag in the else branch. Otherwise isTriggerTick
        // would keep returning false and polling would stop.
        if (needFullLoad || canRequest()) {
            commentService.loadImageComments(25).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<LiveCommentsResponse>(this) {
                @Override
                public void onSuccess(LiveCommentsResponse response) {
                    dispatchSuccess(LiveMainCommentPresenter.this, response);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    // Completion and error both clear the flag, and onSuccess also clears it
                    // through onRequestSuccess, so the poller is released whichever callback
                    // arrives.
                    if (getPoller(LiveMainCommentPresenter.this) != null) {
                        getPoller(LiveMainCommentPresenter.this).setRequesting(false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger2.logExceptionFormat(e, "%s innerRequestLatestComments onError", TAG);
                    if (getPoller(LiveMainCommentPresenter.this) != null) {
                        getPoller(LiveMainCommentPresenter.this).setRequesting(false);
                    }
                }
            });
        } else {
            poller.setRequesting(false);
        }
    }

    /**
     * 创建空评论对象
     */
    private LiveComment createEmptyRequest() {
        LiveComment comment = new LiveComment();
        return comment;
    }

    /**
     * 是否可以请求
     */
    private boolean canRequest() {
        // The check is strictly greater: 100 unread comments still allow AndroidSchedulers request, 101 block it.
        if (unreadCount > MAX_UNREAD_COUNT) {
            Logz.tag("liveComment").verbose("current unReadCount is %d", unreadCount);
            return false;
        }
        return true;
    }

    private void setInterval(Integer interval) {
        Logz.tag("liveComment").verbose("liveComments setInterval %d", interval);
        // interval must not be null, since it is unboxed here. Values of 0 or less keep the poller
        // at its previous rate.
        if (interval > 0) {
            poller.setInterval(interval);
        }
    }

    private void onRequestSuccess(LiveCommentsResponse response) {
        poller.setRequesting(false);
        Logz.tag("liveComment").info("liveComments onRequestSuccess");
        // On a full load, a null list becomes an empty one so setComments still runs. Later loads
        // with a null list leave the view unchanged.
        if (needFullLoad) {
            if (response.comments == null) {
                response.comments = new ArrayList<>();
            }

        }
        if (response.comments != null) {
            if (response.comments.size() > 0) {
                Logz.tag("liveComment").verbose("liveComments size: %d", response.comments.size());
            }
            // If the chat view has no presenter yet, this batch of comments is dropped.
            if (chatView.getPresenter() != null) {
                chatView.getPresenter().setComments(response.comments);
            }
        }

        // Notices are converted off the main thread and posted on EventBus after 500 ms, with the
        // live id read when the task runs. The lambda holds the response until then.
        ThreadExecutor.BACKGROUND.schedule(() -> {
            if (response.enterNotices != null && response.enterNotices.size() > 0) {
                List<EnterLiveRoomNotice> notices = new ArrayList<>();
                for (LZModelsPtlbuf.enterLiveRoomNotice enterLiveRoomNotice : response.enterNotices) {
                    EnterLiveRoomNotice notice = new EnterLiveRoomNotice();
                    notice.updateFrom(enterLiveRoomNotice);
                    notices.add(notice);
                }
                EventBus.getDefault().post(new EnterRoomNoticeEvent(notices, getLiveId()));
            }

        }, 500);

        // This is cleared only after a successful load, so a failed first request is retried as a
        // full load.
        needFullLoad = false;
    }



    private void setStopped(boolean isStopped) {
        if (poller != null) {
            // Pausing keeps the job registered, so onResume continues the same poller without
            // re-adding it. reset and onDestroy remove the job instead.
            poller.setPaused(isStopped);
            Logz.tag("liveComment").verbose("liveComments set is stop : %b", isStopped);
        }
    }

    /**
     * These static helpers let the nested classes and the anonymous observer reach this
     * presenter's private methods and its poller.
     */
    public static void requestComments(LiveMainCommentPresenter presenter) {
        presenter.innerRequestLatestComments();
    }

    public static void applyInterval(LiveMainCommentPresenter presenter, Integer interval) {
        presenter.setInterval(interval);
    }

    public static CommentPoller getPoller(LiveMainCommentPresenter presenter) {
        return presenter.poller;
    }

    public static void dispatchSuccess(LiveMainCommentPresenter presenter, LiveCommentsResponse response) {
        presenter.onRequestSuccess(response);
    }

    public static class IntervalCallback extends WeakCallback<LiveMainCommentPresenter, Integer> {
        public IntervalCallback(LiveMainCommentPresenter presenter) {
            super(presenter);
        }

        @Override
        public void onCallback(LiveMainCommentPresenter presenter, Integer data) {
            applyInterval(presenter, data);
        }
    }

    public static class CommentPoller extends LiveJobManager.WeakJob<LiveMainCommentPresenter> {
        /**
         * volatile because the observer callbacks write it and isTriggerTick reads it, possibly on
         * different threads.
         */
        public volatile boolean requesting = false;
        public static int intervalThreshold = 8;

        public CommentPoller(LiveMainCommentPresenter presenter, long interval) {
            super(presenter, interval, false, true);
        }

        @Override
        public boolean isTriggerTick(long now) {
            boolean superMatch = super.isTriggerTick(now);
            // Combines the base schedule with !requesting, so each poller has at most one comments
            // request outstanding.
            boolean match = superMatch && !requesting;
            Logz.tag("liveComment").verbose("liveComments setRequesting isMatchInterval = %b, super = %b, isrequesting = %b", match, superMatch, requesting);
            return match;
        }

        @Override
        public void onTargetRun(LiveMainCommentPresenter presenter) {
            setRequesting(true);
            Logz.tag("liveComment").info("liveComments run task");
            requestComments(presenter);
        }

        @Override
        public boolean isDue() {
            boolean isIgnoreInterval = getRepeatPeriod() - getLastRunAt() > intervalThreshold;
            Logz.tag("liveComment").verbose("liveComments isIgnoreInterval %b", isIgnoreInterval);
            return isIgnoreInterval;
        }

        public void setRequesting(boolean requesting) {
            Logz.tag("liveComment").verbose("liveComments setRequesting %b", requesting);
            this.requesting = requesting;
        }
    }
}
