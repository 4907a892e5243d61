package app.live.fchannel.mic;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.util.PromptUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import live.fchannel.FChannelRequests;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;

/** The channel console: clears the charm values of all seats (op 4916). */
public class ConsolePresenter extends BasePresenter2 {
    public final FChannelRequests requests = new FChannelRequests();

    /** Only the server prompt of the answer is shown. */
    public void clearCharm(long channelId) {
        requests.requestFChannelCleanCharm(channelId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm>(this) {
                    @Override
                    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelCleanCharm response) {
                        if (response.hasPrompt()) {
                            PromptUtils.getInstance().showPrompt(response.getPrompt());
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        requests.onDestroy();
    }
}
