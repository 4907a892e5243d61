package app.platform.common.authentication.network.request;

import app.scene.packet.ScenePacket;
import com.alletec.redmarch.RedMarchVerify;
import net.bravotix.SceneTask;

/**
 * Asks for whether the user is verified for a business (op 8960).
 */
public class BusinessVerifiedRequest extends SceneTask {
    public VerifyReqResp<RedMarchVerify.ResponseVERBusinessVerified> reqResp;

    public BusinessVerifiedRequest(final int businessId) {
        reqResp = new VerifyReqResp<>(8960, new ScenePacket() {
            @Override
            public byte[] write() {
                return RedMarchVerify.RequestVERBusinessVerified.newBuilder().setHead(getHead()).setBusinessId(businessId).build().toByteArray();
            }
        }, RedMarchVerify.ResponseVERBusinessVerified.PARSER);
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
