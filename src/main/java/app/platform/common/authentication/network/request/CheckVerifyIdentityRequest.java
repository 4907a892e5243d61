package app.platform.common.authentication.network.request;

import app.scene.packet.ScenePacket;
import auth.model.VerifyIdentity;
import com.alletec.redmarch.RedMarchVerify;
import net.bravotix.SceneTask;

/**
 * Asks for the identity check of a business (name, ID type and number) (op 8962).
 */
public class CheckVerifyIdentityRequest extends SceneTask {
    public VerifyReqResp<RedMarchVerify.ResponseVERCheckVerifyIdentity> reqResp;

    public CheckVerifyIdentityRequest(final int businessId, final VerifyIdentity identity) {
        reqResp = new VerifyReqResp<>(8962, new ScenePacket() {
            @Override
            public byte[] write() {
                return RedMarchVerify.RequestVERCheckVerifyIdentity.newBuilder().setHead(getHead()).setBusinessId(businessId).setIdentity(identity.toProto()).build().toByteArray();
            }
        }, RedMarchVerify.ResponseVERCheckVerifyIdentity.PARSER);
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
