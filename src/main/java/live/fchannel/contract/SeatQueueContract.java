/*
 * Covers the waiting queue for seats. The request manages a waiting user, fetches the queue by
 * page, and fetches waiting users by key. The presenter can join a seat queue, leave it or manage
 * a waiting user, and the view shows the queue or an empty state. Unlike most request interfaces
 * here, SeatQueueRequest does not extend ApiRequest.
 */
package live.fchannel.contract;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import java.util.List;

import io.reactivex.Observable;
import live.channel.model.LiveSeatInfo;
import live.fchannel.base.BasePresenter;

public interface SeatQueueContract {
    interface SeatQueueRequest {
        /**
         * Returns the same response type as SeatContract.manageSeatUser but takes different
         * parameters in a different order, so the two must not be mixed up.
         */
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser> manageSeatUser(long channelId, int waitingAction, long operatorId, int code, int seatIndex);

        /**
         * The queue is paged by an int pageNum, while waiting users are fetched by a String key.
         */
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup> fetchSeatQueue(long channelId, int pageNum);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers> fetchWaitingSeatUsers(long channelId, String key);
    }

    interface SeatQueuePresenter extends BasePresenter {
        void leaveSeatQueue(long channelId);

        void manageSeatUser(long channelId, int waitingAction, long operatorId, int code, int seatIndex);

        void applySeatQueue(long channelId, int seatIndex);
    }

    interface SeatQueueView {
        void showQueueList(List<LiveSeatInfo> seatInfo);

        void showEmptyQueue();
    }
}
