/*
 * Issues the channel management requests that list banned users and that apply an operator action
 * to a user. Each method logs its arguments under TAG, fills a request builder with a head and its
 * parameters, and runs it through a PBRxTask with its own operation number. It then maps the
 * emitted response builder to the built message. The two methods share no state, so they can be
 * called in any order.
 */
package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.BaseModel;
import live.fchannel.contract.BanListContract;
import net.torranor.HeadBuilder;

import io.reactivex.Observable;

/**
 * 频道管理请求
 */
public class FChannelCommentModel extends BaseModel implements BanListContract.BanListRequest {

    /**
     * Log tag used by both request methods.
     */
    public static final String TAG = "FChannelCommentModel";

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelBanUserList> fetchBanList(long fChannelId, int freshType, String performanceId) {
        // Records all three arguments; string concatenation writes a null performanceId as the
        // text null.
        Logz.tag(TAG).info("requestFChannelBanUserList fChannelId : " + fChannelId + " freshType : " + freshType + " performanceId : " + performanceId);
        LZLiveBusinessPtlbuf.RequestLiveFChannelBanUserList.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelBanUserList.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelBanUserList.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelBanUserList.newBuilder();
        requestBuilder.setHead(HeadBuilder.buildHead())
                .setFChannelId(fChannelId)
                .setFreshType(freshType)
                .setPerformanceId(performanceId);
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelBanUserList.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelBanUserList.Builder> rxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        rxTask.setOP(4888);
        // Builds each emitted response builder into the immutable response.
        return rxTask.observe().map(it -> it.build());
    }

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelOperatorUser> fetchOperatorUser(long fChannelId, int operator, long targetUid) {
        // Same logging pattern as fetchBanList, with the operator action and the target user id.
        Logz.tag(TAG).info("requestFChannelOperatorUser fChannelId : " + fChannelId + " operator : " + operator + " targetUid : " + targetUid);
        LZLiveBusinessPtlbuf.RequestLiveFChannelOperatorUser.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelOperatorUser.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelOperatorUser.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelOperatorUser.newBuilder();
        requestBuilder.setHead(HeadBuilder.buildHead())
                .setFChannelId(fChannelId)
                .setOperator(operator)
                .setTargetUid(targetUid);
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelOperatorUser.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelOperatorUser.Builder> rxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        // Differs from the ban list request's 4888, so each request type is sent under its own
        // operation number.
        rxTask.setOP(4889);
        return rxTask.observe().map(it -> it.build());
    }
}
