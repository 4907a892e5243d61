/*
 * Gathers the seat operations of a multi-seat channel: replacing or managing the user on a seat,
 * fetching the caller's own seat operations, locking a seat, toggling a seat mic, adding or
 * removing seat admins, and managing the host. Each SeatRequest call returns an Observable of its
 * protobuf response. SeatPresenter has one void method per request, and only replaceSeatUser and
 * showMySeatOperation also take an Android Context. SeatView renders charm lists, gift effects and
 * the seat list and reports its mode.
 */
package live.fchannel.contract;

import android.content.Context;
import android.view.View;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import java.util.List;

import io.reactivex.Observable;
import live.channel.model.SeatCharmList;
import live.fchannel.base.ApiRequest;
import live.fchannel.base.BasePresenter;
import h.d0.a.n.soundconsole.SoundSample;

public interface SeatContract {
    interface SeatRequest extends ApiRequest {
        /**
         * An int seatIndex addresses the seat here and in most other seat calls, so all of them
         * must agree on how seats are numbered.
         */
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser> replaceSeatUser(long channelId, int seatIndex, int type, long targetUserId);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation> fetchMySeatOperation(long channelId, int liveSeatOperationType, int seatIndex);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser> manageSeatUser(long channelId, int seatIndex, long inviteUserId, int waitingSeatCount, int voiceMuteModel);

        /**
         * Reuses the DelAdmin response type and parameter list of
         * FChannelAdminContract.removeAdmin; addSeatAdmin likewise mirrors addAdmin.
         */
        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin> removeSeatAdmin(long channelId, int type, java.util.List<Long> userIds);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat> lockSeat(long channelId, int seatIndex, int seatLock);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin> addSeatAdmin(long channelId, int type, java.util.List<Long> userIds);

        Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation> seatMicOperation(long channelId, int seatIndex, int seatMic, long inviteUserId);

        /**
         * hostHot is an int and hostHot2 a long, so the two arguments must not be swapped.
         */
        Observable<LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost> manageHost(long channelId, long inviteUserId, int hostHot, long hostHot2);
    }

    interface SeatPresenter extends BasePresenter {
        void replaceSeatUser(Context context, long channelId, int seatIndex, int type, long targetUserId);

        void showMySeatOperation(Context context, long channelId, int liveSeatOperationType, int seatIndex);

        void manageSeatUser(long channelId, int seatIndex, long inviteUserId, int waitingSeatCount, int voiceMuteModel);

        void removeSeatAdmin(long channelId, int type, java.util.List<Long> userIds);

        void lockSeat(long channelId, int seatIndex, int seatLock);

        void addSeatAdmin(long channelId, int type, java.util.List<Long> userIds);

        void seatMicOperation(long channelId, int seatIndex, int seatMic, long inviteUserId);

        void manageHost(long channelId, long inviteUserId, int hostHot, long hostHot2);
    }

    interface SeatView {
        void showLoading();

        void showCharmList(SeatCharmList seatCharmList);

        void showGiftEffects(java.util.List<LZModelsPtlbuf.liveGiftEffect> giftEffects, boolean reset);

        /**
         * Seat list entries are SoundSample objects, the same type GiftEffectListener receives.
         */
        void showSeatList(List<SoundSample> seatList);

        /**
         * getMode returns a bare int, and onDestroy and onResume let the view answer lifecycle
         * calls as PollingView does.
         */
        int getMode();

        void onDestroy();

        void onResume();

        View getView();
    }
}
