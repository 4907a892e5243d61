package app.platform.common.authentication.network.request;

import app.scene.packet.ScenePacket;
import auth.model.VerifyIdentity;
import com.alletec.redmarch.RedMarchVerify;
import net.bravotix.SceneTask;

/**
 * Asks for the parameters of a verification in the Alipay app (op 8963).
 */
public class ZhiMaParameterRequest extends SceneTask {
    public VerifyReqResp<RedMarchVerify.ResponseZhiMaParameter> reqResp;

    public ZhiMaParameterRequest(final int businessId, final VerifyIdentity identity, final int verifyType, final String returnURL) {
        reqResp = new VerifyReqResp<>(8963, new ScenePacket() {
            @Override
            public byte[] write() {
                return RedMarchVerify.RequestZhiMaParameter.newBuilder().setHead(getHead()).setBusinessId(businessId).setIdentity(identity.toProto()).setVerifyType(verifyType).setReturnURL(returnURL).build().toByteArray();
            }
        }, RedMarchVerify.ResponseZhiMaParameter.PARSER);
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
