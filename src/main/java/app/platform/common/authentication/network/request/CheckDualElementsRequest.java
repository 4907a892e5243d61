package app.platform.common.authentication.network.request;

import app.scene.packet.ScenePacket;
import com.alletec.redmarch.RedMarchVerify;
import net.bravotix.SceneTask;

/**
 * Asks for whether a name and an ID number belong together (op 8965).
 */
public class CheckDualElementsRequest extends SceneTask {
    public VerifyReqResp<RedMarchVerify.ResponseVERCheckDualElements> reqResp;

    public CheckDualElementsRequest(final String name, final String idNumber) {
        reqResp = new VerifyReqResp<>(8965, new ScenePacket() {
            @Override
            public byte[] write() {
                return RedMarchVerify.RequestVERCheckDualElements.newBuilder().setHead(getHead()).setName(name).setIdNumber(idNumber).build().toByteArray();
            }
        }, RedMarchVerify.ResponseVERCheckDualElements.PARSER);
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
