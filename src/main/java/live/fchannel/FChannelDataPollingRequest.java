package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.contract.PollingContract;
import net.torranor.HeadBuilder;
import common.util.StringUtils;

import k.b.v0.g_2;
import k.b.z;

/**
 * The polling source behind PollingContract. It returns the response stream and leaves subscribing
 * to the caller.
 */
public class FChannelDataPollingRequest implements PollingContract.PollingRequest {

    @Override
    public z<LZLiveBusinessPtlbuf.ResponseLiveFChannelDataPolling> fetchPollingData(long mReceiverId, String extras) {
        PBRxTask rxTask = new PBRxTask(LZLiveBusinessPtlbuf.RequestLiveFChannelDataPolling.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelDataPolling.newBuilder());
        rxTask.setOP(FChannelOpcodes.dataPollingOp);
        rxTask.lazySetParam((g_2<LZLiveBusinessPtlbuf.RequestLiveFChannelDataPolling.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setReceiverId(mReceiverId);
            // Empty extras leave the field unset rather than sending an empty string.
            if (!StringUtils.isEmpty(extras)) {
                task.setExtras(extras);
            }
        });
        return rxTask.observe().y3(LZLiveBusinessPtlbuf.ResponseLiveFChannelDataPolling.Builder::build);
    }
}
