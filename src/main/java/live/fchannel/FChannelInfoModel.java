/*
 * Sends the channel's basic editing requests: fetching selectable tags, editing text info, editing
 * image info and fetching basic info. Every method follows the same path. It builds a request with
 * a new head and the channel id, adds its own fields, and wraps the request and response builders
 * in a PBRxTask with an operation number. It then maps the emitted response builder through a
 * shared stateless mapper to the built message. The methods share no state and need no call order.
 */
package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import live.channel.model.ChannelEditInfo;
import live.fchannel.base.BaseModel;
import live.fchannel.contract.PhotoInfoContract;
import net.torranor.HeadBuilder;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 频道基础编辑请求
 */
public final class FChannelInfoModel extends BaseModel implements PhotoInfoContract.PhotoInfoRequest {

    /**
     * 编辑可选的标签
     */
    public final
    @NotNull
    Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag> getPubliveTag(long fChannelId) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelPubliveTag.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelPubliveTag.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.newBuilder();
        reqBuilder.setHead(HeadBuilder.buildHead());
        reqBuilder.setFChannelId(fChannelId);
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelPubliveTag.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.Builder> rxTask =
                new PBRxTask<>(reqBuilder, respBuilder);
        rxTask.setOP(4908);
        // PubliveTagMapper only calls build(), the same as a lambda would.
        return rxTask.observe().map(PubliveTagMapper.INSTANCE);
    }

    @Override
    public @NotNull Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo> editInfo(long fChannelId,
                                                                              @NotNull ChannelEditInfo info) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelEditInfo.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelEditInfo.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.newBuilder();
        reqBuilder.setHead(HeadBuilder.buildHead());
        reqBuilder.setFChannelId(fChannelId);
        // The edit payload comes from ChannelEditInfo.toProto, so the request carries exactly what
        // that conversion produces.
        reqBuilder.setInfo(info.toProto());
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelEditInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.Builder> rxTask =
                new PBRxTask<>(reqBuilder, respBuilder);
        rxTask.setOP(4874);
        return rxTask.observe().map(EditInfoMapper.INSTANCE);
    }

    @Override
    public @NotNull Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo> editImageInfo(long fChannelId, int type,
                                                                                        @Nullable LZModelsPtlbuf.photoReqUpload upload, long operator) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelEditImageInfo.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelEditImageInfo.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.newBuilder();
        reqBuilder.setHead(HeadBuilder.buildHead());
        reqBuilder.setFChannelId(fChannelId);
        // type is passed through unchanged; this method does not check its range.
        reqBuilder.setType(type);
        // A null upload leaves the upload field unset rather than passing null, since generated
        // protobuf setters reject null.
        if (upload != null) {
            reqBuilder.setUpload(upload);
        }
        // Zero means no operator was given. The field is only set for a non-zero id, so a call
        // with operator 0 sends the request without it.
        if (operator != 0) {
            reqBuilder.setOperator(operator);
        }

        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelEditImageInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.Builder> rxTask =
                new PBRxTask<>(reqBuilder, respBuilder);
        rxTask.setOP(4907);
        // The mapper only builds the response; it neither reads nor checks any of its fields.
        return rxTask.observe().map(EditImageInfoMapper.INSTANCE);
    }

    /**
     * 获取频道基本信息
     */
    @Override
    public @NotNull Observable<LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo> fetchInfo(long fChannelId) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelGetInfo.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelGetInfo.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.newBuilder();
        // The setters return the builder, so the head and channel id are chained here rather than
        // set on separate lines.
        reqBuilder.setHead(HeadBuilder.buildHead())
                .setFChannelId(fChannelId);

        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelGetInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.Builder> rxTask = new PBRxTask<>(reqBuilder, respBuilder);
        rxTask.setOP(4905);
        return rxTask.observe().map(GetInfoMapper.INSTANCE);
    }
}
