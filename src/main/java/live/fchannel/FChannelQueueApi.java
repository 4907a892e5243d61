/*
 * Builds three seat-queue protobuf requests and returns each server reply as an Observable of the
 * built response. Every method follows the same steps: create empty request and response builders,
 * wrap them in a PBRxTask, set the op code, hand the field setup to lazySetParam, then map the
 * response builder to its built message. No state is kept between calls.
 */
package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import common.util.StringUtils;
import live.fchannel.contract.SeatQueueContract;
import net.torranor.HeadBuilder;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class FChannelQueueApi implements SeatQueueContract.SeatQueueRequest {

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser> manageSeatUser(long channelId, int seatNum, long userId, int operation, int state) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.Builder bR = LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.Builder> rxTask = new PBRxTask<>(bR, bS);
        // FChannelSeatApi.manageSeatUser sets this same op code and fills the same fields, so both
        // build the same request from the same arguments.
        rxTask.setOP(4895);
        // The head and fields are set inside a Consumer passed to lazySetParam rather than on bR
        // directly, and buildHead is called inside that Consumer.
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelManageSeatUser.Builder>) r -> {
            r.setHead(HeadBuilder.buildHead());
            r.setChannelId(channelId);
            r.setSeatNum(seatNum);
            r.setUserId(userId);
            r.setOperation(operation);
            r.setState(state);
        });
        // map calls build on the response builder, so subscribers receive the protobuf message,
        // which cannot be changed, rather than the builder.
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelManageSeatUser.Builder::build);
    }

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup> fetchSeatQueue(long channelId, int sequence) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.Builder bR = LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.Builder> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4896);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelSeatQueueup.Builder>) r -> {
            r.setHead(HeadBuilder.buildHead());
            r.setChannelId(channelId);
            // sequence is an int parameter here, while FChannelSession stores its sequence as a
            // long.
            r.setSequence(sequence);
        });
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelSeatQueueup.Builder::build);
    }

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers> fetchWaitingSeatUsers(long channelId, String keywork) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelWaitingSeatUsers.Builder bR = LZLiveBusinessPtlbuf.RequestLiveFChannelWaitingSeatUsers.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers.Builder bS = LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers.newBuilder();
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelWaitingSeatUsers.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers.Builder> rxTask = new PBRxTask<>(bR, bS);
        rxTask.setOP(4897);
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelWaitingSeatUsers.Builder>) r -> {
            r.setHead(HeadBuilder.buildHead());
            r.setChannelId(channelId);
            // When StringUtils.isEmpty reports the keyword empty, the keyword field is left unset,
            // so the request carries only the head and the channel id.
            if (!StringUtils.isEmpty(keywork)) {
                r.setKeyword(keywork);
            }
        });

        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelWaitingSeatUsers.Builder::build);
    }
}
