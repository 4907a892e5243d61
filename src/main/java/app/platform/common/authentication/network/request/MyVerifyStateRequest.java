package app.platform.common.authentication.network.request;

import app.scene.packet.ScenePacket;
import com.alletec.redmarch.RedMarchVerify;
import net.bravotix.SceneTask;

/**
 * Asks for the user's own verification state (op 8961).
 */
public class MyVerifyStateRequest extends SceneTask {
    public VerifyReqResp<RedMarchVerify.ResponseVERMyVerifyState> reqResp;

    public MyVerifyStateRequest() {
        reqResp = new VerifyReqResp<>(8961, new ScenePacket() {
            @Override
            public byte[] write() {
                return RedMarchVerify.RequestVERMyVerifyState.newBuilder().setHead(getHead()).build().toByteArray();
            }
        }, RedMarchVerify.ResponseVERMyVerifyState.PARSER);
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
