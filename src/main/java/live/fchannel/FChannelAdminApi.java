/*
 * Builds the fChannel admin requests as protobuf messages and returns each reply as an Observable.
 * Every method follows the same steps: a request builder gets a head from HeadBuilder plus the
 * call's arguments, an empty response builder is paired with it in a PBRxTask, the task gets its
 * op value, and the emitted response builder is mapped to the built message. The six methods set
 * six distinct op values, and only fetchUserInfoByBand calls setNeedAuth.
 */
package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;

import live.fchannel.base.BaseModel;
import net.torranor.HeadBuilder;

import java.util.List;

import io.reactivex.Observable;

import live.fchannel.contract.FChannelAdminContract;

public class FChannelAdminApi extends BaseModel implements FChannelAdminContract.AdminRequest {

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers> fetchAdministers(long fChannelId) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelAdministers.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelAdministers.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers.newBuilder();
        requestBuilder.setHead(HeadBuilder.buildHead())
                .setFChannelId(fChannelId);
        // observe emits a response builder of this type, so the chain ends by mapping it through
        // build() to the immutable message.
        var pbRxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        // setOP is called before observe in every method here, so the value is in place when the
        // task is observed.
        pbRxTask.setOP(4886);
        return pbRxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelAdministers.Builder::build);
    }

    /**
     * userType is sent unchanged with the uid list; removeAdmin below sends the same fields on its
     * own request type.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin> addAdmin(long fChannelId, int userType, List<Long> uids) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelAddAdmin.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.newBuilder();
        // addAllUids follows protobuf builder rules: a null list or a null element throws
        // NullPointerException, and an empty list sends no uids.
        requestBuilder.setHead(HeadBuilder.buildHead())
                .setFChannelId(fChannelId)
                .setUserType(userType)
                .addAllUids(uids);
        var pbRxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        pbRxTask.setOP(4903);
        return pbRxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelAddAdmin.Builder::build);
    }

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin> removeAdmin(long fChannelId, int userType, List<Long> uids) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelDelAdmin.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.newBuilder();
        requestBuilder.setHead(HeadBuilder.buildHead())
                .setFChannelId(fChannelId)
                .setUserType(userType)
                .addAllUids(uids);
        var pbRxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        pbRxTask.setOP(4904);
        return pbRxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelDelAdmin.Builder::build);
    }

    /**
     * Asks about one target user; FChannelAdminSession.requestBanState turns a failure into state
     * -1.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelUserBanState> fetchBanState(long fChannelId, long targetUid) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelUserBanState.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelUserBanState.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelUserBanState.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelUserBanState.newBuilder();
        requestBuilder.setHead(HeadBuilder.buildHead())
                .setFChannelId(fChannelId)
                .setTargetUid(targetUid);
        var pbRxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        pbRxTask.setOP(4893);
        return pbRxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelUserBanState.Builder::build);
    }

    /**
     * requestAdministerType passes a one-element list; RoleDispatchTask then searches the reply's
     * user list for that uid.
     */
    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole> fetchUserRoles(long fChannelId, List<Long> uids) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelUserRole.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelUserRole.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole.newBuilder();
        requestBuilder.setHead(HeadBuilder.buildHead())
                .setFChannelId(fChannelId)
                .addAllUids(uids);
        var pbRxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        pbRxTask.setOP(4887);
        return pbRxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveFChannelUserRole.Builder::build);
    }

    @Override
    public Observable<LZLiveBusinessPtlbuf.ResponseLiveUserInfoByBand> fetchUserInfoByBand(String specialId) {
        LZLiveBusinessPtlbuf.RequestLiveUserInfoByBand.Builder requestBuilder = LZLiveBusinessPtlbuf.RequestLiveUserInfoByBand.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveUserInfoByBand.Builder responseBuilder = LZLiveBusinessPtlbuf.ResponseLiveUserInfoByBand.newBuilder();
        // The generated protobuf string setter throws NullPointerException for a null specialId.
        requestBuilder.setHead(HeadBuilder.buildHead()).setBand(specialId);
        var pbRxTask = new PBRxTask<>(requestBuilder, responseBuilder);
        // The only task here that sets the auth flag; the other methods leave it as the task has
        // it.
        pbRxTask.setNeedAuth(false);
        pbRxTask.setOP(4917);
        return pbRxTask.observe()
                .map(LZLiveBusinessPtlbuf.ResponseLiveUserInfoByBand.Builder::build);
    }
}
