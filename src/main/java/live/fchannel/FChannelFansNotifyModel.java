/*
 * Reads a channel's fans-notify state and sends a fans notification for a channel. Both methods
 * create empty request and response builders and register a callback through lazySetParam that
 * fills the head and channel id. Each returns an Observable of the built response. The two methods
 * differ only in message types and operation number.
 */
package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.BaseModel;
import live.fchannel.contract.FansNotifyContract;
import net.torranor.HeadBuilder;

import io.reactivex.Observable;

public class FChannelFansNotifyModel extends BaseModel implements FansNotifyContract.FansNotifyRequest {

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState> fetchNotifyState(long fChannelId) {
        LZLiveBusinessPtlbuf.RequestFChannelFansNotifyState.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestFChannelFansNotifyState.newBuilder();
        LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestFChannelFansNotifyState.Builder, LZLiveBusinessPtlbuf.ResponseFChannelFansNotifyState.Builder> rxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        rxTask.setOP(4911);
        // Unlike the other models, the head and channel id are not set on requestBuilder directly.
        // They are set inside this parameter callback, which is given a builder to fill.
        rxTask.lazySetParam(paramBuilder -> {
            paramBuilder.setHead(HeadBuilder.buildHead());
            paramBuilder.setFChannelId(fChannelId);
        });
        return rxTask.observe().map(it -> it.build());
    }

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseSendFChannelFansNotify> sendNotify(long fChannelId) {
        LZLiveBusinessPtlbuf.RequestSendFChannelFansNotify.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestSendFChannelFansNotify.newBuilder();
        LZLiveBusinessPtlbuf.ResponseSendFChannelFansNotify.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseSendFChannelFansNotify.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestSendFChannelFansNotify.Builder, LZLiveBusinessPtlbuf.ResponseSendFChannelFansNotify.Builder> rxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        // Its own operation number, distinct from fetchNotifyState's 4911.
        rxTask.setOP(4912);
        rxTask.lazySetParam(paramBuilder -> {
            paramBuilder.setHead(HeadBuilder.buildHead());
            paramBuilder.setFChannelId(fChannelId);
        });
        return rxTask.observe().map(it -> it.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
