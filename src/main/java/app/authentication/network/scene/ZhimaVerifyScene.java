package app.authentication.network.scene;

import com.alletec.redmarch.RedMarchVerify;

import app.scene.packet.ScenePacket;
import net.bravotix.RequestResponse;
import net.bravotix.SceneTask;
import net.response.BaseResponse;
import util.log.Logger2;

/**
 * Asks for the result of a verification done in the Alipay app (op 8964).
 */
public class ZhimaVerifyScene extends SceneTask {
    public ResultReqResp request;

    public ZhimaVerifyScene(String bizNo, String serverCookie) {
        request = new ResultReqResp(bizNo, serverCookie);
    }

    @Override
    public int getType() {
        return request.getOP();
    }

    @Override
    public int doRequest() {
        return dispatch(request, this);
    }

    public static class ResultReqResp extends RequestResponse {
        public final String bizNo;
        public final String serverCookie;
        public final ResultResponse response = new ResultResponse();

        public ResultReqResp(String bizNo, String serverCookie) {
            this.bizNo = bizNo;
            this.serverCookie = serverCookie;
        }

        @Override
        public ScenePacket buildRequest() {
            return new ScenePacket() {
                @Override
                public byte[] write() {
                    RedMarchVerify.RequestZhimaVerifyResult.Builder builder = RedMarchVerify.RequestZhimaVerifyResult.newBuilder().setHead(getHead());
                    if (bizNo != null) {
                        builder.setBizNo(bizNo);
                    }
                    if (serverCookie != null) {
                        builder.setServerCookie(serverCookie);
                    }
                    return builder.build().toByteArray();
                }
            };
        }

        @Override
        public BaseResponse buildResponse() {
            return response;
        }

        @Override
        public ResultResponse getResponse() {
            return response;
        }

        @Override
        public int getOP() {
            return 8964;
        }

        @Override
        public String getUri() {
            return null;
        }
    }

    public static class ResultResponse extends BaseResponse {
        public RedMarchVerify.ResponseZhimaVerifyResult result;

        @Override
        public int read(byte[] data) {
            try {
                result = RedMarchVerify.ResponseZhimaVerifyResult.parseFrom(data);
                return result.getRcode();
            } catch (Exception e) {
                Logger2.logException(e);
                return -1;
            }
        }
    }
}
