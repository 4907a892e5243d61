/*
 * Fetches a channel's bulletin from the server. It builds a request carrying a head and the
 * channel id, sends it through a PBRxTask, and returns an Observable of the built response
 * message.
 */
package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.BaseModel;
import live.fchannel.contract.BulletinContract;
import net.torranor.HeadBuilder;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 频道公告 数据层
 */
public class FChannelBulletinModel extends BaseModel implements BulletinContract.BulletinRequest {

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelGetBulletin> fetchBulletin(long fChannelId) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelGetBulletin.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelGetBulletin.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelGetBulletin.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelGetBulletin.newBuilder();
        // A new head is built by HeadBuilder on every call.
        reqBuilder.setHead(HeadBuilder.buildHead()).setFChannelId(fChannelId);

        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelGetBulletin.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelGetBulletin.Builder> rxTask = new PBRxTask<>(reqBuilder, respBuilder);
        // Operation number for this request; each request in these models uses a different value.
        rxTask.setOP(4890);
        // map turns each emitted response builder into an immutable response, using a lambda here
        // rather than a shared mapper.
        return rxTask.observe().map((Function<LZLiveBusinessPtlbuf.ResponseLiveFChannelGetBulletin.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelGetBulletin>) b -> b.build());
    }
}
