/*
 * Sends the seat and channel-management requests of the seat contract, one protobuf call per
 * method, and returns each reply as an Observable of the built response message. Each method pairs
 * a request builder with a response builder in a PBRxTask, sets an op code, fills the request, and
 * maps the response builder through build. Most methods fill the request inside a Consumer passed
 * to lazySetParam, but manageHost fills bR before creating the task. The class keeps no fields of
 * its own, so calls do not depend on each other.
 */
package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.BaseModel;
import live.fchannel.contract.SeatContract;
import net.torranor.HeadBuilder;

import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class FChannelSeatApi extends BaseModel implements SeatContract.SeatRequest {



    /**
     * Builds the replace-seat request from channel id, seat number, type and user id and sends it
     * with its own op code.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser> replaceSeatUser(long channelId, int seatNum, int type, long userId) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelReplaceSeatUser.Builder bR = LZLiveBusinessPtlbuf.RequestLiveFChannelReplaceSeatUser.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelReplaceSeatUser.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser.Builder> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4901);
        // The Consumer captures the method arguments, so the values sent are the ones given when
        // replaceSeatUser was called.
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelReplaceSeatUser.Builder>) r -> {
            r.setHead(HeadBuilder.buildHead());
            r.setChannelId(channelId);
            r.setSeatNum(seatNum);
            r.setType(type);
            r.setUserId(userId);
        });
        // map with build turns the response builder into its message, and each other method here
        // ends the same way.
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelReplaceSeatUser.Builder::build);
    }

    /**
     * The parameters come in the order operation then seatNum, while the request is filled seatNum
     * first, so callers must pass operation as the second argument.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation> fetchMySeatOperation(long channelId, int operation, int seatNum) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.Builder bR = LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.Builder> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4894);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelMySeatOperation.Builder>) r -> {
            r.setHead(HeadBuilder.buildHead());
            r.setChannelId(channelId);
            r.setSeatNum(seatNum);
            r.setOperation(operation);
        });
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelMySeatOperation.Builder::build);
    }

    /**
     * Same op code and fields as FChannelQueueApi.manageSeatUser, so both classes build the same
     * request from the same arguments.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser> manageSeatUser(long channelId, int seatNum, long userId, int operation, int state) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.Builder bR = LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.Builder> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4895);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.Builder>) r -> {
            r.setHead(HeadBuilder.buildHead());
            r.setChannelId(channelId);
            r.setSeatNum(seatNum);
            r.setUserId(userId);
            r.setOperation(operation);
            r.setState(state);
        });
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.Builder::build);
    }

    /**
     * Removes seat admins in one request: every id in userIdsList goes into the uids field through
     * addAllUids, and the channel id is written to the FChannelId field rather than ChannelId as
     * in the seat requests.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin> removeSeatAdmin(long channelId, int seatNum, List<Long> userIdsList) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.Builder bR = LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.Builder> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4904);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.Builder>) r -> {
            r.setHead(HeadBuilder.buildHead());
            r.setFChannelId(channelId);
            r.setUserType(seatNum);
            r.addAllUids(userIdsList);
        });
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.Builder::build);
    }

    /**
     * Sends the lock state for one seat number, passing the state value through unchanged.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat> lockSeat(long channelId, int seatNum, int state) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelLockSeat.Builder bR = LZLiveBusinessPtlbuf.RequestLiveFChannelLockSeat.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelLockSeat.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat.Builder> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4899);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelLockSeat.Builder>) r -> {
            r.setHead(HeadBuilder.buildHead());
            r.setChannelId(channelId);
            r.setSeatNum(seatNum);
            r.setState(state);
        });
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelLockSeat.Builder::build);
    }

    /**
     * Counterpart of removeSeatAdmin with the add request types and its own op code; the same
     * FChannelId, user type and uids fields are filled.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin> addSeatAdmin(long channelId, int seatNum, List<Long> userIdsList) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.Builder bR = LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.Builder> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4903);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.Builder>) r -> {
            r.setHead(HeadBuilder.buildHead());
            r.setFChannelId(channelId);
            r.setUserType(seatNum);
            r.addAllUids(userIdsList);
        });
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.Builder::build);
    }

    /**
     * Sends a microphone operation for one user on one seat; each argument maps one to one onto a
     * request field.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation> seatMicOperation(long channelId, int seatNum, int operation, long userId) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelSeatMicOperation.Builder bR = LZLiveBusinessPtlbuf.RequestLiveFChannelSeatMicOperation.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatMicOperation.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation.Builder> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4900);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatMicOperation.Builder>) r -> {
            r.setHead(HeadBuilder.buildHead());
            r.setChannelId(channelId);
            r.setSeatNum(seatNum);
            r.setOperation(operation);
            r.setUserId(userId);
        });
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatMicOperation.Builder::build);
    }

    /**
     * Unlike the other methods, the head and all fields are written into bR here, before the task
     * exists, so buildHead runs once, at the moment manageHost is called.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost> manageHost(long channelId, long ownerId, int operation, long userId) {
        LZLiveBusinessPtlbuf.RequestLiveManageFChannelhost.Builder bR = LZLiveBusinessPtlbuf.RequestLiveManageFChannelhost.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost.newBuilder();

        bR.setHead(HeadBuilder.buildHead())
                .setChannelId(channelId)
                .setOwnerId(ownerId)
                .setOperation(operation)
                .setUserId(userId);


        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveManageFChannelhost.Builder, LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost.Builder>
                rxTask = new PBRxTask<>(bR, bS);
        // No Consumer is registered for this task, which gets only the builder filled above.
        rxTask.setOP(4892);
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveManageFChannelhost.Builder::build);
    }
}
