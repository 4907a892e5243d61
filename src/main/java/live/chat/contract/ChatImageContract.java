/*
 * Declares the chat image feature: a source that counts and pages image comments, a presenter that
 * links to the chat presenter and view, and a lifecycle-aware view. Results reach callers through
 * Callback or an RxJava Observable.
 */
package live.chat.contract;

import live.fchannel.base.BasePresenter;

import live.comment.model.LiveComment;
import live.comment.model.LiveCommentsResponse;

import app.live.callback.Callback;
import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;
import app.core.main.live.common.mvp.BaseListener;
import live.fchannel.base.LifecycleAware;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import io.reactivex.Observable;

public interface ChatImageContract {

    interface ImageResourceSource extends ApiRequest {



        void queryImageCount(Callback<Integer> callback);

        /**
         * Source retention means the annotation is dropped at compile time; MAX_IMAGES is
         * implicitly static final and still usable as a constant.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface ImageLimit {
            int MAX_IMAGES = 25;
        }

        /**
         * Pages through image comments from the given offset.
         */
        Observable<LiveCommentsResponse> loadImageComments(int offset);

        void reset();

        /** A suspended source loads nothing. */
        void setSuspended(boolean suspended);

    }

    interface ChatImagePresenter extends BaseListener<ChatImageView> {

        /**
         * Must receive the chat presenter and view before it can act on chat comments.
         */
        void bindView(ChatContract.ChatPresenter chatPresenter, ChatContract.ChatView chatView);

        /**
         * Takes a count change and the id of the resource it concerns.
         */
        void onImageCountChanged(int increase, long resId);

        void onImageDeleted(long commentId);

        void showImages(List<LiveComment> imageComments);
    }

    interface ChatImageView extends BasePresenter, LifecycleAware {
        void setImageCount(int imageCount);

        void showLoading();

        void hideLoading();

        void reset();
    }
}
