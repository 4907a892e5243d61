package live.fchannel.contract;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import java.util.List;

import k.b.z;
import live.channel.model.LiveSeatInfo;
import live.fchannel.base.BasePresenter;

public interface SeatQueueContract {
    /**
     * Does not extend ApiRequest, unlike SeatRequest.
     */
    interface SeatQueueRequest {
        z<LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser> manageSeatUser(long channelId, int waitingAction, long operatorId, int code, int seatIndex);

        /**
         * The queue is fetched by pageNum, while waiting users are looked up by key.
         */
        z<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup> fetchSeatQueue(long channelId, int pageNum);

        z<LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers> fetchWaitingSeatUsers(long channelId, String key);
    }

    interface SeatQueuePresenter extends BasePresenter {
        void leaveSeatQueue(long channelId);

        void manageSeatUser(long channelId, int waitingAction, long operatorId, int code, int seatIndex);

        /**
         * Joining needs a seatIndex; leaveSeatQueue needs only the channel id.
         */
        void applySeatQueue(long channelId, int seatIndex);
    }

    interface SeatQueueView {
        void showQueueList(List<LiveSeatInfo> seatInfo);

        void showEmptyQueue();
    }
}
