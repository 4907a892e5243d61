package app.live.fchannel.mic;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import live.fchannel.FChannelFansNotifyModel;
import live.fchannel.FChannelSession;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;
import live.fchannel.contract.FansNotifyContract;

/**
 * The fans notice of the channel, from the "more" panel: open asks whether a notice may be sent
 * now (op 4911); while a count-down runs the view shows it, else it asks to notify the fans, and
 * notifyFans sends the notice (op 4912).
 */
public class MicController extends BasePresenter2 {
    public final FansNotifyContract.FansNotifyView view;
    public final FChannelFansNotifyModel model = new FChannelFansNotifyModel();

    public MicController(FansNotifyContract.FansNotifyView view) {
        this.view = view;
    }

    public void open() {
        model.fetchNotifyState(FChannelSession.getInstance().getChannelId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState state) {
                        if (state.getCountDown() > 0) {
                            view.showNotifyToggle(true, state);
                        } else {
                            view.showNotifyState(state);
                        }
                    }
                });
    }

    public void notifyFans() {
        model.sendNotify(FChannelSession.getInstance().getChannelId())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseSendFChannelFansNotify>(this) {
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        model.onDestroy();
    }
}
