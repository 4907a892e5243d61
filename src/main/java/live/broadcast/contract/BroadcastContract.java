/*
 * Declares the contract for the broadcast comment feature: a presenter that takes comments and
 * reports show and enter-room state, a request side that fetches a live room's broadcast comments
 * and hands the response to an observer, and a view that shows loading, empty, error, added
 * comments and polling.
 */
package live.broadcast.contract;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.live.callback.BaseObserver;
import live.fchannel.base.ApiRequest;
import live.broadcast.model.BroadcastComment;

import java.util.List;

public interface BroadcastContract {
    interface BroadcastPresenter {

        void addComment(BroadcastComment comment);

        void init();

        void pause();

        // 是否正在展示中
        boolean isShowing();

        int getEnterRoomStatus();

        void onResume();

        void onStop();
    }

    interface BroadcastPresenterView extends ApiRequest {

        void requestComments(long liveId, String requestTag, BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveBroadcastComments> observer);
    }


    interface BroadcastView {


        void showLoading();

        void addComments(List<BroadcastComment> comments);

        void pause();

        void hideLoading();

        void showEmpty();

        void showError();

        void clear();

        void startPolling();

    }

}
