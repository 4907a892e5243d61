/*
 * Polls the server for broadcast comments, keeps them in a bounded queue ordered by type, and
 * hands them to the view one at a time. startPolling registers a PollTask whose run calls
 * showLoading, which sends a request through CommentsFetcher unless one is still pending. The
 * response updates the performance id and poll interval and, for rcode 0, unpacks and parses the
 * raw comment data into the queue. dispatchNext pops the head only when not paused, the view is
 * present, not in enter-room status 1 and not showing, and posts a LuckBagHandleEventV2 on a
 * background thread for the case it hit.
 */
package live.comments.presenter;

import com.google.protobuf.ByteString;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import io.reactivex.annotations.NonNull;
import live.broadcast.contract.BroadcastContract;
import live.luckbag.event.LuckBagHandleEventV2;
import live.comments.fetch.CommentsFetcher;
import live.broadcast.model.BroadcastComment;
import live.broadcast.model.BroadcastCommentList;
import h.d0.a.l.k.job.LiveJobManager;
import live.fchannel.base.BasePresenter2;
import util.log.Logger2;
import common.utils.ZipUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentsPresenter extends BasePresenter2 implements BroadcastContract.BroadcastView {

    /**
     * Upper bound on queued comments; addComments trims before each insert so it keeps the queue
     * at or below this size.
     */
    public static final int MAX_SIZE = 30;

    public final CommentsFetcher fetcher;
    public LiveJobManager.Job job;
    public LinkedList<BroadcastComment> comments = new LinkedList<>();
    public BroadcastContract.BroadcastPresenter view;
    public boolean paused;

    /**
     * Cleared when a request is sent and set again when it succeeds, fails or completes, so a poll
     * tick that fires while a request is pending is skipped.
     */
    public boolean canRequest = true;
    /**
     * Interval given to PollTask when the job is first created; later responses overwrite it and
     * push the new value to the job.
     */
    public int requestInterval = 5;
    /**
     * Sent with each request; replaced by the latest response that carries one.
     */
    public String performanceId;

    public CommentsPresenter(BroadcastContract.BroadcastPresenter view) {
        this.view = view;
        this.fetcher = new CommentsFetcher();
    }

    private void setPollPaused(boolean b) {
        if (job != null) {
            job.setPaused(b);
        }

    }

    @Override
    public void showLoading() {
        // Skips the request while one is pending or when the live id is 0.
        if (!canRequest || getLiveId() == 0) {
            return;
        }
        live.fchannel.base.BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments> responseLiveBroadcastCommentsBaseObserver = new live.fchannel.base.BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments>(this) {
            @Override
            public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments responseLiveBroadcastComments) {
                try {
                    if (responseLiveBroadcastComments.getRcode() == 0) {
                        if (responseLiveBroadcastComments.hasPerformanceId()) {
                            performanceId = responseLiveBroadcastComments.getPerformanceId();
                        }

                        // For rcode 0 the interval is read even if the field is absent; a value of
                        // 0 leaves the job's current interval unchanged.
                        requestInterval = responseLiveBroadcastComments.getRequestInterval();


                        if (requestInterval != 0) {
                            job.setInterval(requestInterval);
                        }
                        int zipFormat = 0;

                        if (responseLiveBroadcastComments.hasZipFormat()) {
                            zipFormat = responseLiveBroadcastComments.getZipFormat();
                        }
                        if (responseLiveBroadcastComments.hasRawData()) {
                            ByteString rawData = responseLiveBroadcastComments.getRawData();
                            // zip format 1 means the raw data is compressed
                            if (zipFormat == 1) {
                                byte[] result = null;
                                if (rawData != null) {
                                    result = ZipUtil.decompress(rawData.toByteArray());
                                }
                                // If decompression yields null, the original bytes are parsed as
                                // they are.
                                if (result != null) {
                                    rawData = ByteString.copyFrom(result);
                                }
                            }
                            // A parse failure throws here and lands in the catch below; the
                            // finally still restores canRequest.
                            LZModelsPtlbuf.responseLiveBroadcastCommentsData data = LZModelsPtlbuf.responseLiveBroadcastCommentsData.parseFrom(rawData);
                            BroadcastCommentList broadcastCommentList = BroadcastCommentList.fromProto(data);
                            addComments(broadcastCommentList.comments);
                        }
                    } else if (responseLiveBroadcastComments.getRcode() == 1) {
                        if (responseLiveBroadcastComments.hasPerformanceId()) {
                            performanceId = responseLiveBroadcastComments.getPerformanceId();
                        }
                        if (responseLiveBroadcastComments.hasRequestInterval()) {

                            requestInterval = (responseLiveBroadcastComments.getRequestInterval());


                            if (requestInterval != 0) {
                                job.setInterval(requestInterval);
                            }
                        }
                    }
                    // Runs for every rcode, so a queued comment can be shown even when no new
                    // comments arrived.
                    dispatchNext();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    canRequest = true;
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                canRequest = true;
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                canRequest = true;
            }
        };
        this.canRequest = false;

        fetcher.requestComments(getLiveId(), performanceId, responseLiveBroadcastCommentsBaseObserver);
    }


    @Override
    public void addComments(List<BroadcastComment> comments) {
        if (comments == null || comments.size() == 0) {
            return;
        }
        for (BroadcastComment comment : comments) {
            // drop the lowest-ordered entries once the queue is full
            if (this.comments.size() >= MAX_SIZE) {
                // Removes enough from the tail that adding one leaves the size at MAX_SIZE: 30
                // queued gives removeTotal 1, and 32 queued gives 3, leaving 29 before the add.
                // Comments added earlier in this same batch sit at the tail until the sort, so
                // they can be among those removed.
                int removeTotal = this.comments.size() - MAX_SIZE + 1;
                for (int i = 0; i < removeTotal; i++) {
                    this.comments.removeLast();
                }
            }
            this.comments.add(comment);
        }
        ItemOrder itemOrder = new ItemOrder();
        // Collections.sort is stable, so comments of equal type keep arrival order and the highest
        // type ends up at the head for dispatchNext.
        Collections.sort(this.comments, itemOrder);
        dispatchNext();
    }

    /**
     * Each call shows at most one comment; it is called again after each response, on resume and
     * from showError.
     */
    private void dispatchNext() {
        if (paused) {
            return;
        }
        if (view == null) {
            return;
        }
        // In enter-room status 1 nothing is shown and only event code 1 is posted; the queue is
        // left untouched.
        if (view.getEnterRoomStatus() == 1) {
            ThreadExecutor.BACKGROUND.execute(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LuckBagHandleEventV2(1, getLiveId()));
                }
            });
            return;
        }
        // While the view reports it is showing, the head stays queued for a later call.
        if (view.isShowing()) {
            return;
        }
        if (comments.size() == 0) {
            ThreadExecutor.BACKGROUND.execute(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new LuckBagHandleEventV2(3, getLiveId()));
                }
            });
            return;
        }
        ThreadExecutor.BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new LuckBagHandleEventV2(2, getLiveId()));
            }
        });
        BroadcastComment next = this.comments.removeFirst();
        view.addComment(next);
    }


    @Override
    public void pause() {
        // Stops the poll job and blocks dispatch until hideLoading resumes both.
        setPollPaused(true);
        paused = true;
    }

    @Override
    public void hideLoading() {
        setPollPaused(false);
        paused = false;
        dispatchNext();
    }

    @Override
    public void showEmpty() {
        // Removes the poll job from the manager; startPolling must run again to resume polling.
        LiveJobManager.getInstance().removeJob(job);
    }


    @Override
    public void showError() {
        dispatchNext();
    }

    @Override
    public void clear() {
        // Drops queued comments and pauses the job but leaves paused false, so dispatch still runs
        // for comments added later.
        comments.clear();
        setPollPaused(true);
    }


    /**
     * Orders comments by descending type.
     */
    public class ItemOrder implements Comparator<BroadcastComment> {
        @Override
        public int compare(BroadcastComment o1, BroadcastComment o2) {
            if (o1.type > o2.type) {
                return -1;
            } else if (o1.type < o2.type) {
                return 1;
            } else {
                return 0;
            }
        }
    }


    public String getPerformanceId() {
        return performanceId;
    }

    public int getRequestInterval() {
        return requestInterval;
    }

    public void setPerformanceId(String performanceId) {
        this.performanceId = performanceId;
    }

    @Override
    public void startPolling() {
        // The job is created once and reused, so its initial delay is the requestInterval at the
        // first start.
        if (job == null) {
            job = new PollTask(this, requestInterval);
        }
        // Removes every PollTask in the manager, whichever presenter added it, so only the job
        // added next keeps polling.
        LiveJobManager.getInstance().removeJobs(new LiveJobManager.JobFilter() {
            @Override
            public boolean accepts(LiveJobManager.Job job) {
                return job instanceof PollTask;
            }
        });
        LiveJobManager.getInstance().addJobOrReplace(job, true);
    }

    public void setRequestInterval(int requestInterval) {
        this.requestInterval = requestInterval;
    }


    /**
     * Poll job whose each run calls showLoading on its target view to issue one comments request.
     */
    public static class PollTask extends LiveJobManager.WeakJob<BroadcastContract.BroadcastView> {

        public PollTask(BroadcastContract.BroadcastView require, long delay) {
            super(require, delay, false, true);
        }

        @Override
        public void onTargetRun(BroadcastContract.BroadcastView targetRequire) {
            Logger2.debug("ContentValues" + "requestLiveBroadcastComments==========run");
            targetRequire.showLoading();
        }
    }


}
