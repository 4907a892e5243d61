/*
 * Buffers incoming live-room comments in a queue and releases them to the view on the main thread
 * at an adaptive pace. addNewComments and setComments filter comments and append them, then call
 * startUpdates, which posts updateRunnable. Each run of updateRunnable removes one comment or a
 * batch, retunes its delay between minDelay and maxDelay, and reposts itself until the queue is
 * empty. The updating flag keeps a second runnable from being posted; stopped, resumeRunnable and
 * the handler tie the cycle to onStop, onResume and onDestroy. The send paths fill in a
 * LiveComment from the data source and return it through callbacks, while hiddenIds and deletedIds
 * keep hidden comments and deleted images out.
 */
package app.live.comment.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.NonNull;

import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;
import app.live.callback.Callback;
import app.live.comment.model.LiveCommentRepository;
import app.live.room.model.LiveConfig;
import app.live.util.TextUtils2;
import app.util.ToastUtils;
import live.chat.contract.ChatContract;
import live.comment.model.LiveComment;
import live.emotion.cache.event.EmotionMsgEvent;
import live.emotion.model.EmotionInfo;
import live.emotion.model.EmotionMessage;
import live.fchannel.FChannelSession;
import sdk.platform.AppContext;
import util.log.Logger2;
import app.core.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveCommentPresenter extends BasePresenter2 implements ChatContract.ChatView {

    /**
     * 批量加载弹幕，限制一次最多加载的数目
     */
    public static final int maxBatchSize = 8;
    /**
     * 批量加载弹幕的最小时间间隔
     */
    public static final int minDelay = 300;
    /**
     * 批量加载弹幕的最大时间间隔
     */
    public static final int maxDelay = 600;
    /**
     * 自动定时加载弹幕的间隔
     */
    public static final int resumeDelay = 600;
    /**
     * 批量加载的阀值，超过阀值的会被批量加载
     */
    public static final int batchThreshold = 20;
    /**
     * 未读评论
     */
    public  volatile  LinkedList<LiveComment> comments = new LinkedList<>();

    public ChatContract.ChatPresenter view; //视图
    public ChatContract.ChatDataSource dataSource; //数据源

    /**
     * Holds ids marked by deleteComment. addNewComments skips any arriving comment whose id is in
     * this set, but comments already in the queue are not removed.
     */
    public HashSet<Long> hiddenIds = new HashSet<>();
    /**
     * 数据源 图片删除ids
     */
    public HashSet<Long> deletedIds = new HashSet<>();

    /**
     * Set by onStop and cleared by resumeRunnable or onResume. updateRunnable reads it only
     * together with manager.isEnabled().
     */
    public boolean stopped;
    /**
     * Queue size from the previous run of updateRunnable. Each run compares the new size with it
     * to speed up or slow down, and it starts at batchThreshold.
     */
    public int batchSize = batchThreshold;
    /**
     * Current repost delay in milliseconds, always clamped to the range minDelay to maxDelay.
     */
    public int delay = resumeDelay;
    public Handler handler = new Handler(Looper.getMainLooper());
    public FChannelSession manager = FChannelSession.getInstance();
    /**
     * True while an updateRunnable is posted or running. startUpdates posts only when this is
     * false, so at most one update cycle runs.
     */
    public boolean updating;
    /**
     * Posted by onResume with resumeDelay, so updates restart 600 ms after a resume rather than at
     * once. It is removed on stop and destroy so it cannot fire afterwards.
     */
    private final Runnable resumeRunnable = new Runnable() {
        @Override
        public void run() {
            stopped = false;
            startUpdates();
        }
    };
    /**
     * 自动刷新任务
     */
    public Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Evaluates as (session disabled and stopped) or not updating or empty queue. Any of
            // these ends the cycle and clears updating, so the next startUpdates can post again.
            if (!manager.isEnabled() && stopped || !updating || comments.isEmpty()) { //没有可刷的新消息，更新动作停止
                updating = false;
                return;
            }
            // A growing backlog shortens the delay by 100 ms and a shrinking one lengthens it. For
            // example, with delay 600 and last size 20, a size of 25 gives 500; a later drop to 22
            // gives 600 again. The clamp below keeps it within 300..600.
            int oldSize = batchSize;
            batchSize = comments.size(); //获取新消息的个数

            //针对不同的消息个数，调整刷新的延迟
            if (batchSize > oldSize) {
                delay -= 100;
            } else if (batchSize < oldSize) {
                delay += 100;
            }

            if (delay < minDelay) {
                delay = minDelay;
            } else if (delay > maxDelay) {
                delay = maxDelay;
            }

            // Comments are removed only while the view reports hasUnread. Otherwise nothing leaves
            // the queue and the delay drops to minDelay so the queue is retried quickly.
            if (view != null && view.hasUnread()) {
                int count = computeBatchCount();

                Logz.tag("liveComment").info("update count = %d", count);

                // count is 8 only when the queue holds more than 20 items, so the removeFirst loop
                // cannot run past the end of the queue.
                if (count > 1) {
                    List<LiveComment> batch = new ArrayList<>(); //一次批量加入的个数
                    for (int i = 0; i < count; i++) {
                        batch.add(comments.removeFirst());
                    }
                    view.showComments(batch);
                } else { //count == 1
                    LiveComment addItem = comments.removeFirst();
                    view.onCommentAdded(addItem);
                }

            } else {
                delay = minDelay;
                Logz.tag("liveComment").debug("delay to addItemAndAutoRemoveAtFull");
            }

            //如果当前消息队列不为空，则再次post一个runnable，直到消息队列全部刷完为止
            if (handler != null && !comments.isEmpty()) {
                handler.removeCallbacks(updateRunnable);
                handler.postDelayed(updateRunnable, delay);
            } else {
                updating = false;
            }
        }
    };

    /**
     * Stores the view and creates its own LiveCommentRepository as the data source. Updates start
     * only when comments arrive or startUpdates is called.
     */
    public LiveCommentPresenter(ChatContract.ChatPresenter view) {
        this.view = view;
        stopped = false;
        this.dataSource = new LiveCommentRepository();
    }

    /**
     * 计算一次批量刷新的个数
     */
    private int computeBatchCount() {
        // Returns maxBatchSize only when more than batchThreshold comments wait and the view
        // already holds at least maxBatchSize items. For example, 30 queued with 10 shown gives 8,
        // while 30 queued with 5 shown, or 15 queued, gives 1.
        if (view == null) {
            return 1;
        }
        if (comments.size() > batchThreshold) {
            return (view.size() < maxBatchSize ? 1 : maxBatchSize);
        } else {
            return 1;
        }
    }

    /**
     * 检查评论输入
     * @param commentText 评论内容
     * @return true  可发送
     */
    private boolean checkCommentInput(String commentText) {
        // Rejects null or empty text without a toast. Each later check shows a toast giving its
        // reason before returning false.
        if (commentText == null || commentText.length() <= 0) {
            return false;
        }
        // Line breaks are limited first, so the byte-length and empty checks apply to the limited
        // text. getBytes uses the platform default charset.
        String input = TextUtils2.limitLineBreaks(commentText);
        Context context = AppContext.getContext();
        if (input.getBytes().length >= LiveConfig.delayMs) {
            ToastUtils.showShortToast(context, context.getString(R.string.live_chat_input_max_count));
            return false;
        } else if (!NetworkUtils.isConnected(context)) {
            ToastUtils.showShortToast(context, context.getString(R.string.live_chat_check_network));
            return false;
        } else if ("".equals(input)) {
            ToastUtils.showShortToast(context, context.getString(R.string.live_chat_input_is_blank));
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检测已删除的图片数据，有过滤到发回调
     * @param properties 数据
     * @param callback 回调
     */
    private void removeDeletedImages(List<LZModelsPtlbuf.generalCommentProperty> properties, Callback<List<Long>> callback) {
        // Only comments the view currently holds as images are checked. With no view, or no image
        // comments shown, the callback is never called.
        if (view == null) {
            return;
        }
        List<LiveComment> images = view.getImageComments();
        if (images == null || images.isEmpty()) {
            return;
        }
        List<Long> removeIds = new ArrayList<>();
        for (LZModelsPtlbuf.generalCommentProperty property : properties) {
            for (LiveComment comment : images) {
                // Checks every pair of property and image comment. Each match that has media gets
                // the server state copied into stage.
                if (property.hasId() && comment.id == property.getId()) {
                    if (comment.hasMedia()) {
                        comment.stage = property.getState();
                        // 状态 2 表示图片已删除
                        if (2 == comment.stage) {
                            deletedIds.add(comment.id);
                            removeIds.add(comment.id);
                            view.setPicDelete(comment.id);
                        }
                    }
                }
            }
        }
        // The callback fires once with all the ids found deleted, and only if at least one was
        // found and a callback was given.
        if (callback != null && !removeIds.isEmpty()) {
            callback.onResult(removeIds);
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void queryByIds(List<Long> ids, Callback<List<Long>> callback) {
        if (ids == null || ids.isEmpty()){
            return;
        }
        if (deletedIds != null && !deletedIds.isEmpty()){
            // Removes already-deleted ids from the caller's list in place, so the list must
            // support Iterator.remove. Only the remaining ids are sent to fetchCommentProperties.
            for (Iterator<Long>iterator = ids.iterator(); iterator .hasNext();){
                Long id = iterator.next();
                for (Long deletedId : deletedIds){
                    if (deletedId.equals(id)){
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        // The result arrives asynchronously through BaseObserver, and only a non-empty property
        // list reaches removeDeletedImages.
        dataSource.fetchCommentProperties(ids).subscribe(new BaseObserver<List<LZModelsPtlbuf.generalCommentProperty>>(this) {
            @Override
            public void onSuccess(List<LZModelsPtlbuf.generalCommentProperty> data) {
                if (data != null && !data.isEmpty()) {
                    removeDeletedImages(data, callback);
                }
            }
        });
    }

    /**
     * Appends comments in arrival order after dropping null items, items without a user and hidden
     * ids. One startUpdates call at the end starts the cycle if the queue is not empty.
     */
    public void addNewComments(List<LiveComment> comment) {
        if (comment == null || comment.isEmpty()) {
            return;
        }
        LiveComment positiveEmotion = null; //表情
        for (LiveComment item : comment) {
            if (item == null || item.user == null) {
                Logz.tag("liveComment").debug("item is null or item.user is null");
                continue;
            }

            if (hiddenIds.contains(item.id)) { //id已删除的评论数据不显示
                continue;
            }
            // Checked before each add. Once the size exceeds LiveConfig.maxCount, the oldest
            // entries are dropped until LiveConfig.initialCount remain, so unread backlog is
            // discarded rather than grown without bound.
            if (comments.size() > LiveConfig.maxCount) { //防止内存溢出
                int removeCount = comments.size() - LiveConfig.initialCount;
                for (int i = 0; i < removeCount; i++) {
                    comments.removeFirst();
                }
            }
            // Only the last emotion item that arrives while the session is ready is kept, so at most one
            // EmotionMsgEvent is posted per call.
            if (item.emotion != null && FChannelSession.getInstance().isStatusReady()) {
                positiveEmotion = item;
            }
            //通过流的add操作添加到消息队列后，必须保证自动刷新线程正常运行
            comments.add(item);
        }
        if (positiveEmotion != null) { // 一条表情消息激活心跳
            EventBus.getDefault().post(new EmotionMsgEvent(positiveEmotion.user.userId, positiveEmotion.emotion));
        }
        if (!comments.isEmpty()) {
            startUpdates();
        }

    }

    @Override
    public void uploadImage(String path, @NonNull Callback<LiveComment> callback) {
        // The image path goes through the same checks as comment text, including the network
        // check. On success the data source's current comment carries the path as its content.
        if (checkCommentInput(path)){
            LiveComment current = dataSource.getCurrentComment();
            current.content = path;
            if (callback != null) {
                callback.onResult(current);
            }
        }
    }

    /**
     * After onDestroy the handler is null. Calling this recreates it on the main looper and clears
     * stopped so the cycle can run again.
     */
    public void startUpdates() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
            stopped = false;
        }
        //开始一个runnable
        if (!updating) {
            updating = true;
            handler.post(updateRunnable);
        }
    }

    /**
     * Only cancels the pending runnable. Queued comments stay for the next startUpdates.
     */
    public void stopUpdates() {
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
        updating = false;
    }

    @Override
    public void uploadImageComment( final String text, @NonNull final Callback<LiveComment> callback) {
        if (checkCommentInput(text)) {
            dataSource.observeComment().subscribe(new BaseObserver<LiveComment>(this) {
                @Override
                public void onSuccess(LiveComment data) {
                    if (view != null) {
                        view.clearComments();
                    }
                    // Logs the content the data source supplied, before it is replaced by text.
                    Logger2.logDebug("addLocalComment ->addText call liveComment.content = %s", data.content);
                    data.content = text;
                    // addFirst puts the user's own comment ahead of any backlog, so it is the next
                    // one taken by updateRunnable.
                    comments.addFirst(data);
                    if (callback != null) {
                        callback.onResult(data);
                    }
                    startUpdates();
                }
            });
        }
    }

    /**
     * 添加评论
     * @param liveComment  评论
     */
    @Override
    public void addComment(LiveComment liveComment) {
        // Copies targetId onto every queued comment whose sequence equals the given one.
        // sendComment sets sequence to the send time.
        for (LiveComment comment : comments) {
            if (comment != null && liveComment.sequence == comment.sequence) {
                comment.targetId = liveComment.targetId;
            }
        }
    }
    /**
     * 根据targetId查找LiveComment
     */
    @Override
    public LiveComment findComment(long targetId) {
        // Queued comments are searched before the view's image comments. The first match wins, and
        // null means neither holds that targetId.
        for (LiveComment comment : comments) {
            if (comment != null && comment.targetId == targetId) {
                return comment;
            }
        }
        for (LiveComment comment : view.getImageComments()){
            if (comment != null && comment.targetId == targetId){
                return comment;
            }
        }
        return null;
    }

    /**
     * 提取LiveComment集合的id取出来，组成list
     * @param liveComments 弹幕信息
     */
    @Override
    public List<Long> extractIds(List<LiveComment> liveComments) {
        List<Long> ids = new ArrayList<>();
        // Keeps the input order and any duplicates, giving one id per input comment.
        for (int i = 0, len = liveComments.size(); i < len; i++) {
            ids.add(liveComments.get(i).id);
        }
        return ids;
    }

    @Override
    public void sendComment(EmotionInfo emotion,@NonNull Callback<LiveComment> callback) {
        // Fills the data source's comment as an emotion comment. sequence is the send time in
        // milliseconds, which addComment later matches on.
        LiveComment current = dataSource.getCurrentComment();
        // 类型 32 为表情评论
        current.type = 32;
        EmotionMessage message = new EmotionMessage();
        message.emotionId = emotion.emotionId;
        message.repeatStopImageIndex = -1;
        current.sequence = System.currentTimeMillis();
        current.emotion = message;
        if (callback != null) {
            callback.onResult(current);
        }
    }

    @Override
    public void removeComment(final LiveComment data) {
        // Copies data's emotion, type and sequence into the data source's comment and puts it at
        // the head of the queue. Input without an emotion is ignored.
        dataSource.observeComment().subscribe(new BaseObserver<LiveComment>(this) {
            @Override
            public void onSuccess(LiveComment current) {
                if (current == null || data.emotion == null){
                    return;
                }
                if (view != null) {
                    view.clearComments();
                }
                current.emotion = data.emotion;
                current.type = data.type;
                current.sequence = data.sequence;
                comments.addFirst(current);
                startUpdates();
            }
        });
    }

    @Override
    public List<LiveComment> filterImages(List<LiveComment> comments) {
        ArrayList<LiveComment> imageComments = new ArrayList<>();
        for (LiveComment comment : comments) {
            if (comment.hasMedia()) {
                imageComments.add(comment);
            }
        }
        return imageComments;
    }

    @Override
    public void updateComment(LiveComment message) {
        // The id is hidden first, so a later copy arriving through addNewComments is skipped. The
        // view then receives the updated message.
        deleteComment(message.id);
        if (view != null) {
            view.onCommentUpdated(message);
        }
    }

    @Override
    public void deleteComment(long commentId) {
        // Id 0 is never hidden.
        if (commentId != 0 && !hiddenIds.contains(commentId)) {
            hiddenIds.add(commentId);
        }
    }

    @Override
    public void onDestroy() {
        // The handler is set to null after its callbacks are removed, so queued runnables cannot
        // fire. startUpdates or onResume recreate it.
        super.onDestroy();
        stopUpdates();
        if (handler != null) {
            handler.removeCallbacks(resumeRunnable);
        }
        handler = null;
        if (dataSource != null) {
            dataSource.onDestroy();
        }
    }

    @Override
    public void onResume() {
        // The restart is delayed by resumeDelay through resumeRunnable. Any earlier pending resume
        // is cancelled, so repeated resumes restart only once.
        if (handler != null) {
            handler.removeCallbacks(resumeRunnable);
            handler.postDelayed(resumeRunnable, resumeDelay);
        } else {
            stopped = false;
            startUpdates();
        }
    }

    @Override
    public void onStop() {
        stopped = true;
        if (handler != null) {
            handler.removeCallbacks(resumeRunnable);
        }
        stopUpdates();
    }

    @Override
    public void setComments(List<LiveComment> liveComments) {
        addNewComments(liveComments);
    }

    @Override
    public void removeComments(List<Long> removeIds) {
        // Uses the same id filtering and property lookup as queryByIds but with no callback, so
        // results only update deletedIds and the view.
        queryByIds(removeIds,null);
    }

    @Override
    public void reset() {
        // Clears the queue and both id sets. delay and batchSize keep their current values.
        stopUpdates();
        if (comments != null) {
            comments.clear();
        }
        if (hiddenIds != null) {
            hiddenIds.clear();
        }
        if (deletedIds != null) {
            deletedIds.clear();
        }
    }
}
