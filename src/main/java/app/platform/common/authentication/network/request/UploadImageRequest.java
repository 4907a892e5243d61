package app.platform.common.authentication.network.request;

import app.scene.packet.ScenePacket;
import auth.model.IdentityInfo;
import com.alletec.redmarch.RedMarchVerify;
import com.google.protobuf.ByteString;
import net.bravotix.SceneTask;

/**
 * Asks for one ID photo of an upload record (op 8968).
 */
public class UploadImageRequest extends SceneTask {
    public VerifyReqResp<RedMarchVerify.ResponseVERUploadImage> reqResp;

    public UploadImageRequest(final long recordId, final IdentityInfo image, final boolean minor) {
        reqResp = new VerifyReqResp<>(8968, new ScenePacket() {
            @Override
            public byte[] write() {
                return RedMarchVerify.RequestVERUploadImage.newBuilder().setHead(getHead()).setRecordId(recordId).setStep(image.step).setImageType(image.type).setImage(ByteString.copyFrom(image.data)).setMinor(minor).build().toByteArray();
            }
        }, RedMarchVerify.ResponseVERUploadImage.PARSER);
    }

    @Override
    public int getType() {
        return reqResp.getOP();
    }

    @Override
    public int doRequest() {
        return dispatch(reqResp, this);
    }
}
