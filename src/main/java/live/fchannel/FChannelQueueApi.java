package live.fchannel;

import com.dorvinia.lizhifm.itnet.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import common.util.StringUtils;
import live.fchannel.contract.SeatQueueContract;
import net.torranor.HeadBuilder;

import k.b.v0.g_2;
import k.b.z;

/**
 * This class, unlike the other channel request classes, does not extend BaseModel.
 */
public class FChannelQueueApi implements SeatQueueContract.SeatQueueRequest {

    @Override
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser> manageSeatUser(long channelId, int seatNum, long userId, int operation, int state) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.b bR = LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.b bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.b, LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.b> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4895);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.b>) r -> {
            r.t(HeadBuilder.buildHead());
            r.r(channelId);
            r.u(seatNum);
            r.y(userId);
            r.x(operation);
            r.w(state);
        });
        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.b::build);
    }

    @Override
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup> fetchSeatQueue(long channelId, int sequence) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.b bR = LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.b bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.b, LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.b> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4896);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.b>) r -> {
            r.p(HeadBuilder.buildHead());
            r.n(channelId);
            r.q(sequence);
        });
        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.b::build);
    }

    @Override
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers> fetchWaitingSeatUsers(long channelId, String keywork) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelWaitingSeatUsers.b bR = LZLiveBusinessPtlbuf.RequestLiveFChannelWaitingSeatUsers.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers.b bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelWaitingSeatUsers.b, LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers.b> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4897);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelWaitingSeatUsers.b>) r -> {
            r.p(HeadBuilder.buildHead());
            r.n(channelId);
            // Null and empty keywords both leave the keyword field unset instead of sending an
            // empty string.
            if (!StringUtils.isEmpty(keywork)) {
                r.q(keywork);
            }
        });

        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers.b::build);
    }
}
