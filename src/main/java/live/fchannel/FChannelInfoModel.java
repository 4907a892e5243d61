package live.fchannel;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZLiveBusinessPtlbuf;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import live.channel.model.ChannelEditInfo;
import live.fchannel.base.BaseModel;
import live.fchannel.contract.PhotoInfoContract;
import net.torranor.HeadBuilder;

import k.b.z;

import r.c.a.d_2;
import r.c.a.e;

/**
 * 频道基础编辑请求
 */
public final class FChannelInfoModel extends BaseModel implements PhotoInfoContract.PhotoInfoRequest {

    /**
     * 编辑可选的标签
     */
    public final
    @d_2
    z<LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag> getPubliveTag(long fChannelId) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelPubliveTag.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelPubliveTag.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.newBuilder();
        reqBuilder.setHead(HeadBuilder.buildHead());
        reqBuilder.setFChannelId(fChannelId);
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelPubliveTag.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelPubliveTag.Builder> rxTask =
                new PBRxTask<>(reqBuilder, respBuilder);
        // Op code for the editable tag list. The shared stateless mapper builds the response.
        rxTask.setOP(4908);
        return rxTask.observe().y3(PubliveTagMapper.INSTANCE);
    }

    /**
     * info must not be null. Its toProto() runs before the task is created, so a null info throws
     * here and no request is made.
     */
    @Override
    public @d_2 z<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo> editInfo(long fChannelId,
                                                                              @d_2 ChannelEditInfo info) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelEditInfo.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelEditInfo.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.newBuilder();
        reqBuilder.setHead(HeadBuilder.buildHead());
        reqBuilder.setFChannelId(fChannelId);
        reqBuilder.setInfo(info.toProto());
        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelEditInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelEditInfo.Builder> rxTask =
                new PBRxTask<>(reqBuilder, respBuilder);
        rxTask.setOP(4874);
        return rxTask.observe().y3(EditInfoMapper.INSTANCE);
    }

    /**
     * Edits a channel image of the given type. upload and operator are optional: a null upload or
     * an operator of 0 leaves that field unset.
     */
    @Override
    public @d_2 z<LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo> editImageInfo(long fChannelId, int type,
                                                                                        @e LZModelsPtlbuf.photoReqUpload upload, long operator) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelEditImageInfo.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelEditImageInfo.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.newBuilder();
        reqBuilder.setHead(HeadBuilder.buildHead());
        reqBuilder.setFChannelId(fChannelId);
        reqBuilder.setType(type);
        if (upload != null) {
            reqBuilder.setUpload(upload);
        }
        // Zero means "no operator", so an operator id of 0 can never be sent.
        if (operator != 0) {
            reqBuilder.setOperator(operator);
        }

        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelEditImageInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelEditImageInfo.Builder> rxTask =
                new PBRxTask<>(reqBuilder, respBuilder);
        rxTask.setOP(4907);
        return rxTask.observe().y3(EditImageInfoMapper.INSTANCE);
    }

    /**
     * 获取频道基本信息
     */
    @Override
    public @d_2 z<LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo> fetchInfo(long fChannelId) {
        LZLiveBusinessPtlbuf.RequestLiveFChannelGetInfo.Builder reqBuilder = LZLiveBusinessPtlbuf.RequestLiveFChannelGetInfo.newBuilder();
        LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.Builder respBuilder = LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.newBuilder();
        reqBuilder.setHead(HeadBuilder.buildHead())
                .setFChannelId(fChannelId);

        PBRxTask<LZLiveBusinessPtlbuf.RequestLiveFChannelGetInfo.Builder, LZLiveBusinessPtlbuf.ResponseLiveFChannelGetInfo.Builder> rxTask = new PBRxTask<>(reqBuilder, respBuilder);
        // Op code for channel info. The request has the same head-plus-id shape as the bulletin
        // call but uses its own code.
        rxTask.setOP(4905);
        return rxTask.observe().y3(GetInfoMapper.INSTANCE);
    }
}
