package app.platform.common.authentication.network.request;

import app.scene.packet.ScenePacket;
import com.alletec.redmarch.RedMarchVerify;
import net.bravotix.SceneTask;

/**
 * Asks for the verification rules of a business (name, minor contract) (op 8966).
 */
public class BusinessPropertyRequest extends SceneTask {
    public VerifyReqResp<RedMarchVerify.ResponseVERBusinessProperty> reqResp;

    public BusinessPropertyRequest(final int businessId) {
        reqResp = new VerifyReqResp<>(8966, new ScenePacket() {
            @Override
            public byte[] write() {
                return RedMarchVerify.RequestVERBusinessProperty.newBuilder().setHead(getHead()).setBusinessId(businessId).build().toByteArray();
            }
        }, RedMarchVerify.ResponseVERBusinessProperty.PARSER);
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
