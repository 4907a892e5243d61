/*
 * Splits the chat comment feature into a data source, a view and a presenter. The data source
 * exposes the current comment, a stream of comments and properties fetched for a list of ids as
 * RxJava Observables. The view contract holds the list operations: set, add, remove, update, find,
 * upload images and send. The presenter contract, typed as BaseListener<ChatView>, adds unread
 * tracking, counts and the send entry points.
 */
package live.chat.contract;

import live.fchannel.base.BasePresenter;

import com.alletec.redmarch.live.comment.views.LiveChatContainerView;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

import app.live.callback.Callback;
import live.comment.model.LiveComment;
import live.emotion.model.EmotionInfo;

import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;
import app.core.main.live.common.mvp.BaseListener;

import java.util.List;

import io.reactivex.Observable;

public interface ChatContract {

    /**
     * 维护数据源及对应操作。
     */
    interface ChatDataSource extends ApiRequest {

        LiveComment getCurrentComment();

        /**
         * Comments arrive as a stream; callers must subscribe to receive them.
         */
        Observable<LiveComment> observeComment();

        /**
         * Returns one property list per emission for the given comment ids.
         */
        Observable<List<LZModelsPtlbuf.generalCommentProperty>> fetchCommentProperties(
                List<Long> idList);
    }

    /**
     * 维护聊天界面的视图操作状态。
     */
    interface ChatView extends BasePresenter {


        void uploadImage(String path,
                         @Nullable Callback<LiveComment> callback);

        void uploadImageComment(String path,
                                @Nullable Callback<LiveComment> callback);


        /**
         * Takes the comments about to be shown and returns a list built from them.
         */
        List<LiveComment> filterImages(List<LiveComment> readyShow);

        /**
         * 设置数据。
         *
         * @param newSet
         */
        void setComments(List<LiveComment> newSet);

        /**
         * 添加数据
         *
         * @param chatComment
         */
        void addComment(LiveComment chatComment);


        /**
         * 发表新消息。
         * @param emotionInfo
         * @param callback
         */
        void sendComment(EmotionInfo emotionInfo,
                         @Nullable Callback<LiveComment> callback);

        void removeComment(LiveComment comment);

        /**
         * Removal here is by id list, while removeComment takes the comment itself and
         * deleteComment a single id.
         */
        void removeComments(List<Long> idList);

        void deleteComment(long commentId);

        void updateComment(LiveComment comment);

        LiveComment findComment(long id);

        List<Long> extractIds(List<LiveComment> comments);

        /**
         * 重置聊天界面。
         */
        void reset();

        /**
         * Lookup result is passed back as a list of ids through the callback.
         */
        void queryByIds(List<Long> idList, Callback<List<Long>> callback);

        void onResume();
        void onStop();
    }

    /**
     * Typed on ChatView, so an implementation works with that view contract.
     */
    interface ChatPresenter extends BaseListener<ChatView> {

        boolean hasUnread();

        /**
         * Listener type comes from LiveChatContainerView.
         */
        void setOnUnreadCountChangeListener(LiveChatContainerView.OnUnreadCountChangeListener listener);

        void showComments(List<LiveComment> newSet);

        void clearComments();

        void onCommentAdded(LiveComment addMessage);

        void onCommentUpdated(LiveComment targetMessage);

        void onCommentDeleted(long chatId);

        void sendText(String content, @Nullable Callback<LiveComment> callback);

        void resendText(String content, @Nullable Callback<LiveComment> callback);

        void sendImage(EmotionInfo info, @Nullable Callback<LiveComment> callback);

        boolean isEmpty();

        int size();

        void onCommentSent(LiveComment comment);

        void onCommentRemoved(LiveComment comment);

        void onCommentChanged(LiveComment comment);

        List<LiveComment> getImageComments();

        void setPicDelete(long commentId);

        int getAdapterItemCount();
    }

}
