/*
 * Wraps the third-party upload result query as a RequestResponse: operation 323, a null URI and
 * reqRespFlag 0, where AsyncUploadTask uses 1.
 */
package upload.async.rpc;

import app.scene.packet.ScenePacket;
import net.response.BaseResponse;
import net.bravotix.RequestResponse;
import upload.async.request.ThirdUploadResultRequest;
import upload.async.response.ThirdUploadResultResponse;

public class ThirdUploadResultTask extends RequestResponse {

    public ThirdUploadResultRequest request;
    public ThirdUploadResultResponse response;

    public ThirdUploadResultTask() {
        // Built once here; buildRequest and buildResponse hand back these same instances, so
        // callers fill request's fields and read the parsed reply from response on this task.
        request = new ThirdUploadResultRequest();
        response = new ThirdUploadResultResponse();
    }

    public int reqRespFlag() {
        return 0;
    }

    public int getOP() {
        return 323;
    }

    public String getUri() {
        return null;
    }

    @Override
    public ScenePacket buildRequest() {
        return request;
    }

    @Override
    public BaseResponse buildResponse() {
        return response;
    }

}
