package app.live.fchannel.mic;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import live.fchannel.FChannelSeatModel;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;

/**
 * A channel member menu's operations on another member: inviting them to a seat (4898).
 */
public class ChannelOperatePresenter extends BasePresenter2 {

    public final FChannelSeatModel model = new FChannelSeatModel();

    public void inviteOnMic(long channelId, int seatIndex, long userId) {
        model.inviteSeatUser(channelId, seatIndex, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelInviteSeatUser>(this) {
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.onDestroy();
    }
}
