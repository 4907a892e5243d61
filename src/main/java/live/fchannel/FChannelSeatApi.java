package live.fchannel;

import com.dorvinia.lizhifm.itnet.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.BaseModel;
import live.fchannel.contract.SeatContract;
import net.torranor.HeadBuilder;

import java.util.List;

import k.b.v0.g_2;
import k.b.z;

/**
 * Every request here follows one pattern: a request and response builder pair, an operation code
 * that selects the request, and an observable that emits the built response message. Each method
 * has its own code. Only manageHost fills its fields outside a callback.
 */
public class FChannelSeatApi extends BaseModel implements SeatContract.SeatRequest {



    @Override
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser> replaceSeatUser(long channelId, int seatNum, int type, long userId) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelReplaceSeatUser.b bR = LZLiveBusinessPtlbuf.RequestLiveFChannelReplaceSeatUser.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser.b bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelReplaceSeatUser.b, LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser.b> rxTask = new PBRxTask<>(bR, bS);
        // Setter letters differ between message types. Channel id is q here, p in
        // fetchMySeatOperation and r in manageSeatUser, so field setters cannot be copied from one
        // method to another.
        rxTask.setOP(4901);
        // The head and fields are written only when the task invokes this callback. buildHead
        // therefore runs then, not when replaceSeatUser is called.
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelReplaceSeatUser.b>) r -> {
            r.s(HeadBuilder.buildHead());
            r.q(channelId);
            r.v(seatNum);
            r.u(type);
            r.w(userId);
        });
        // Callers receive the finished message, never the mutable builder.
        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser.b::build);
    }

    @Override
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation> fetchMySeatOperation(long channelId, int seatNum, int operation) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.b bR = LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.b bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.b, LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.b> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4894);
        // The operation code 4894 and the seat number travel in the same request. The server, not
        // this class, interprets the operation value.
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.b>) r -> {
            r.r(HeadBuilder.buildHead());
            r.p(channelId);
            r.s(seatNum);
            r.u(operation);
        });
        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.b::build);
    }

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
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin> removeSeatAdmin(long channelId, int seatNum, List<Long> userIdsList) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.b bR = LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.b bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.b, LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.b> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4904);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.b>) r -> {
            r.t(HeadBuilder.buildHead());
            r.r(channelId);
            r.v(seatNum);
            r.b(userIdsList);
        });
        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.b::build);
    }

    @Override
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat> lockSeat(long channelId, int seatNum, int state) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelLockSeat.b bR = LZLiveBusinessPtlbuf.RequestLiveFChannelLockSeat.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat.b bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelLockSeat.b, LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat.b> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4899);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelLockSeat.b>) r -> {
            r.q(HeadBuilder.buildHead());
            r.o(channelId);
            r.r(seatNum);
            r.s(state);
        });
        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat.b::build);
    }

    @Override
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin> addSeatAdmin(long channelId, int seatNum, List<Long> userIdsList) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.b bR = LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.b bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.b, LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.b> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4903);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.b>) r -> {
            r.t(HeadBuilder.buildHead());
            r.r(channelId);
            r.v(seatNum);
            r.b(userIdsList);
        });
        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.b::build);
    }

    @Override
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation> seatMicOperation(long channelId, int seatNum, int operation, long userId) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelSeatMicOperation.b bR = LZLiveBusinessPtlbuf.RequestLiveFChannelSeatMicOperation.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation.b bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatMicOperation.b, LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation.b> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4900);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatMicOperation.b>) r -> {
            r.r(HeadBuilder.buildHead());
            r.p(channelId);
            r.s(seatNum);
            r.t(operation);
            r.u(userId);
        });
        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation.b::build);
    }

    @Override
    public z<LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost> manageHost(long channelId, long ownerId, int operation, long userId) {
        LZLiveBusinessPtlbuf.RequestLiveManageFChannelhost.b bR = LZLiveBusinessPtlbuf.RequestLiveManageFChannelhost.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost.b bS = LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost.newBuilder();

        // Unlike the other requests, the builder is filled here at call time, so the head is built
        // when manageHost is called.
        bR.r(HeadBuilder.buildHead())
                .p(channelId)
                .s(ownerId)
                .t(operation)
                .u(userId);


        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveManageFChannelhost.b, LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost.b>
                rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4892);
        // No lazySetParam callback is registered here. The fields set above are the ones the task
        // carries.
        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost.b::build);
    }
}
