package live.broadcast.contract;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.client.core.common.data.callback.ResponseObserver;
import live.fchannel.base.ApiRequest;
import live.broadcast.model.BroadcastComment;

import java.util.List;

public interface BroadcastContract {
    /**
     * Controls showing queued broadcast comments and follows the host's resume and stop.
     */
    interface BroadcastPresenter {

        void addComment(BroadcastComment comment);

        void resume();

        void pause();

        // 是否正在展示中
        boolean isShowing();

        int getEnterRoomStatus();

        void onResume();

        void onStop();
    }

    interface BroadcastPresenterView extends ApiRequest {

        /**
         * The response is delivered through the observer rather than returned.
         */
        void requestComments(long liveId, String requestTag, ResponseObserver<LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments> observer);
    }


    /**
     * Display states for the comment area: loading, content, empty, or error.
     */
    interface BroadcastView {


        void showLoading();

        void setComments(List<BroadcastComment> comments);

        void showContent();

        void hideLoading();

        void showEmpty();

        void showError();

        void clear();

        void hideContent();

    }

}
