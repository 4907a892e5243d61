/*
 * Pairs an AsyncUploadRequest with an AsyncUploadResponse as one RequestResponse exchange, with
 * operation 320, no URI and reqRespFlag 1.
 */
package upload.async.rpc;

import app.scene.packet.ScenePacket;
import net.response.BaseResponse;
import net.bravotix.RequestResponse;
import upload.async.request.AsyncUploadRequest;
import upload.async.response.AsyncUploadResponse;

public class AsyncUploadTask extends RequestResponse
{

    public AsyncUploadRequest request;
    public AsyncUploadResponse response;

    public AsyncUploadTask()
    {
        // Both objects are built once; buildRequest and buildResponse return these same instances,
        // so the fields a caller sets and the reply read into response are the ones this task
        // holds.
        request = new AsyncUploadRequest();
        response = new AsyncUploadResponse();
    }

    public ScenePacket buildRequest()
    {
        return request;
    }

    public BaseResponse buildResponse()
    {
        return response;
    }

    public int getOP()
    {
        return 320;
    }

    public String getUri()
    {
        return null;
    }

    public int reqRespFlag()
    {
        return 1;
    }
}
