package app.platform.common.authentication.network.request;

import app.scene.packet.ScenePacket;
import auth.model.VerifyIdentity;
import com.alletec.redmarch.RedMarchVerify;
import net.bravotix.SceneTask;

/**
 * Asks for a new ID photo upload record (op 8967).
 */
public class StartUploadRequest extends SceneTask {
    public VerifyReqResp<RedMarchVerify.ResponseVERStartUpload> reqResp;

    public StartUploadRequest(final int businessId, final VerifyIdentity identity, final boolean minor) {
        reqResp = new VerifyReqResp<>(8967, new ScenePacket() {
            @Override
            public byte[] write() {
                return RedMarchVerify.RequestVERStartUpload.newBuilder().setHead(getHead()).setBusinessId(businessId).setIdentity(identity.toProto()).setMinor(minor).build().toByteArray();
            }
        }, RedMarchVerify.ResponseVERStartUpload.PARSER);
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
