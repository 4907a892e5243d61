/*
 * Builds the FChannel data-polling protobuf request for one receiver and returns the built
 * response as an Observable for the polling contract's request side. Nothing is subscribed here,
 * so the caller chooses the threading and error handling.
 */
package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.contract.PollingContract;
import net.torranor.HeadBuilder;
import common.util.StringUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

public class FChannelDataPollingRequest implements PollingContract.PollingRequest {

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelDataPolling> fetchPollingData(long mReceiverId, String extras) {
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelDataPolling.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelDataPolling.Builder> rxTask = new PBRxTask<>(LZLiveBusinessPtlbuf.RequestLiveFChannelDataPolling.newBuilder(),
                LZLiveBusinessPtlbuf.ResponseLiveFChannelDataPolling.newBuilder());
        rxTask.setOP(FChannelOpcodes.dataPollingOp);
        // The head and receiver id are always set. Extras are set only when StringUtils reports
        // them non-empty, so empty extras leave the field unset.
        rxTask.lazySetParam((Consumer<LZLiveBusinessPtlbuf.RequestLiveFChannelDataPolling.Builder>) task -> {
            task.setHead(HeadBuilder.buildHead());
            task.setReceiverId(mReceiverId);
            if (!StringUtils.isEmpty(extras)) {
                task.setExtras(extras);
            }
        });
        return rxTask.observe().map(LZLiveBusinessPtlbuf.ResponseLiveFChannelDataPolling.Builder::build);
    }
}
