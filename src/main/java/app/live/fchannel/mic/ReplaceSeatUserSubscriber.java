/*
 * Handles seat-replacement responses for FChannelSeatPresenter.replaceSeatUser; onSuccess shows
 * the server prompt only when one is present, and the rest of the handling is left to
 * BaseObserver.
 */
package app.live.fchannel.mic;

import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import app.util.PromptUtils;
import live.fchannel.base.BaseObserver;
import live.fchannel.base.BasePresenter2;

public class ReplaceSeatUserSubscriber extends BaseObserver<LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser> {

    public final FChannelSeatPresenter presenter;

    /**
     * The base presenter goes to BaseObserver, and the typed presenter is stored separately in a
     * final field.
     */
    public ReplaceSeatUserSubscriber(FChannelSeatPresenter presenter, BasePresenter2 basePresenter) {
        super(basePresenter);
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser responseLiveFChannelReplaceSeatUser) {
        if (responseLiveFChannelReplaceSeatUser.hasPrompt()) {
            PromptUtils.getInstance().showPrompt(responseLiveFChannelReplaceSeatUser.getPrompt());
        }
    }
}
