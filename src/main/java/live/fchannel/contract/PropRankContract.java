/*
 * Declares the prop-rank screen. The view shows channel info with an owner flag, the rank intro,
 * listener counts and loading state. The presenter only enters the channel, and a narrower host
 * interface just clears data and supplies a Context.
 */
package live.fchannel.contract;

import android.content.Context;

import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import app.live.callback.Callback;
import live.channel.model.ChannelInfo;
import live.channel.model.LiveTimeWindow;
import live.fchannel.base.BasePresenter;

public interface PropRankContract {
    interface PropRankView {
        void clearData();

        void showChannelInfo(ChannelInfo channelInfo, boolean isOwner);

        void showRankIntro(LZModelsPtlbuf.propRankIntro propRankIntro);

        Context getContext();

        void showLoading(boolean loading);

        void showListenerCount(LiveTimeWindow timeWindow);
    }

    interface PropRankPresenter extends BasePresenter {
        /**
         * Enters the channel; the live id is delivered through a Callback, not returned.
         */
        void requestEnter(Callback<Long> cb);
    }

    /**
     * Repeats clearData and getContext from PropRankView without extending it, so one object can
     * implement both.
     */
    interface PropRankHost {
        void clearData();

        Context getContext();
    }
}
