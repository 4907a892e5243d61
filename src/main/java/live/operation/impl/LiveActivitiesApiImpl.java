/*
 * Fetches live operation activities as a protobuf request over PBRxTask. fetchActivities creates
 * empty request and response builders, hands the task a setter that writes head, type and live id
 * into the request, and maps each emitted response builder to a built response.
 */
package live.operation.impl;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLivePtlbuf;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import live.operation.api.LiveOperationApi;

import net.torranor.HeadBuilder;

import org.jetbrains.annotations.NotNull;

public final class LiveActivitiesApiImpl implements LiveOperationApi.ActivitiesFetcher {

    public static final class RequestParamsSetter<T> implements Consumer<LZLivePtlbuf.RequestLiveOperationActivities.Builder> {
        public final /* synthetic */ long liveId;
        public final /* synthetic */ int type;

        /**
         * Takes type before liveId, the reverse of fetchActivities, so callers must keep the
         * order.
         */
        public RequestParamsSetter(int type, long liveId) {
            this.type = type;
            this.liveId = liveId;
        }

        @Override
        public final void accept(LZLivePtlbuf.RequestLiveOperationActivities.Builder builder) {
            // A fresh head is built each time the setter runs.
            builder.setHead(HeadBuilder.buildHead()).setType(this.type).setLiveId(this.liveId);
        }
    }

    @Override
    @NotNull
    public Observable<LZLivePtlbuf.ResponseLiveOperationActivities> fetchActivities(long liveId, int type) {
        LZLivePtlbuf.RequestLiveOperationActivities.Builder requestBuilder = LZLivePtlbuf.RequestLiveOperationActivities.newBuilder();
        LZLivePtlbuf.ResponseLiveOperationActivities.Builder responseBuilder = LZLivePtlbuf.ResponseLiveOperationActivities.newBuilder();
        PBRxTask rxTask = new PBRxTask(requestBuilder, responseBuilder);
        rxTask.setOP(379);
        rxTask.lazySetParam(new RequestParamsSetter(type, liveId));
        Logz.tag("liveActivities").debug("sendLiveActivities");
        // Errors from the task pass through map unchanged to the subscriber.
        return rxTask.observe().map(ResponseBuildMapper.INSTANCE);
    }

    public static final class ResponseBuildMapper<T, R> implements Function {
        public static final ResponseBuildMapper INSTANCE = new ResponseBuildMapper();

        public final LZLivePtlbuf.ResponseLiveOperationActivities apply(@NotNull LZLivePtlbuf.ResponseLiveOperationActivities.Builder builder) {
            return builder.build();
        }

        /**
         * Raw bridge for Function: casts the input, so anything other than a response builder
         * throws ClassCastException.
         */
        @Override
        public Object apply(Object input) {
            return apply((LZLivePtlbuf.ResponseLiveOperationActivities.Builder) input);
        }
    }
}
