package app.platform.common.authentication.network.request;

import app.scene.packet.ScenePacket;
import com.alletec.redmarch.RedMarchVerify;
import net.bravotix.SceneTask;

/**
 * Asks for the end of an ID photo upload record, which hands it to review (op 8969).
 */
public class EndUploadRequest extends SceneTask {
    public VerifyReqResp<RedMarchVerify.ResponseVEREndUpload> reqResp;

    public EndUploadRequest(final long recordId, final boolean minor) {
        reqResp = new VerifyReqResp<>(8969, new ScenePacket() {
            @Override
            public byte[] write() {
                return RedMarchVerify.RequestVEREndUpload.newBuilder().setHead(getHead()).setRecordId(recordId).setMinor(minor).build().toByteArray();
            }
        }, RedMarchVerify.ResponseVEREndUpload.PARSER);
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
