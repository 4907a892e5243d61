/*
 * Invites a user to a seat in a channel. The head, channel id, seat index and target user id are
 * set through a lazySetParam callback, the request goes out through a PBRxTask, and the Observable
 * emits the built response.
 */
package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.BaseModel;
import net.torranor.HeadBuilder;

import io.reactivex.Observable;

public class FChannelSeatModel extends BaseModel {

    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelInviteSeatUser> inviteSeatUser(long fChannelId, int seatIndex, long targetUid) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelInviteSeatUser.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelInviteSeatUser.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelInviteSeatUser.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelInviteSeatUser.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelInviteSeatUser.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelInviteSeatUser.Builder> rxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        rxTask.setOP(4898);
        rxTask.lazySetParam(paramBuilder -> {
            paramBuilder.setHead(HeadBuilder.buildHead());
            paramBuilder.setFChannelId(fChannelId);
            // seatIndex is forwarded as given; no range check happens here.
            paramBuilder.setSeatIndex(seatIndex);
            paramBuilder.setTargetUid(targetUid);
        });
        // Each emitted response builder is built into the immutable response.
        return rxTask.observe().map(it -> it.build());
    }
}
