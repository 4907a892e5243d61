package live.fchannel;

import com.dorvinia.lizhifm.itnet.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.BaseModel;
import net.torranor.HeadBuilder;

import k.b.z;

public class FChannelSeatModel extends BaseModel {

    /**
     * Invites targetUid to seat seatIndex in the channel. seatIndex is forwarded without any range
     * check.
     */
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelInviteSeatUser> inviteSeatUser(long fChannelId, int seatIndex, long targetUid) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelInviteSeatUser.b requestBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelInviteSeatUser.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelInviteSeatUser.b responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelInviteSeatUser.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelInviteSeatUser.b, LZLiveBusinessPtlbuf.ResponseLiveFChannelInviteSeatUser.b> rxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        rxTask.setOP(4898);
        // Parameters are filled through lazySetParam. The lambda captures the channel id, seat
        // index and target uid.
        rxTask.lazySetParam(paramBuilder -> {
            paramBuilder.q(HeadBuilder.buildHead());
            paramBuilder.o(fChannelId);
            paramBuilder.r(seatIndex);
            paramBuilder.s(targetUid);
        });
        return rxTask.observe().y3(it -> it.build());
    }
}
