/*
 * Pairs a version-check request packet with its response parser under a fixed op code, so the
 * networking layer can send the one and decode the reply into the other.
 */
package version.update.protocol;

import net.bravotix.RequestResponse;

import app.scene.packet.ScenePacket;
import net.response.BaseResponse;
import version.update.request.CheckVersionUpdateRequest;
import version.update.response.CheckVersionUpdateResponse;

public class CheckVersionUpdateProtocol extends RequestResponse {

    public CheckVersionUpdateRequest request;
    public CheckVersionUpdateResponse response;

    @Override
    public ScenePacket buildRequest() {
        return this.request;
    }

    @Override
    public BaseResponse buildResponse() {
        return this.response;
    }

    /**
     * Both objects are created once here and buildRequest and buildResponse return these same
     * instances, which is why the task can set fields on the request before dispatch.
     */
    public CheckVersionUpdateProtocol() {
        this.request = new CheckVersionUpdateRequest();
        this.response = new CheckVersionUpdateResponse();
    }

    @Override
    public int getOP() {
        // Fixed op code; CheckVersionUpdateTask also reports it as its type.
        return 24583;
    }

    @Override
    public String getUri() {
        return null;
    }


    @Override
    public int reqRespFlag() {
        return 1;
    }

    @Override
    public CheckVersionUpdateResponse getResponse() {
        return (CheckVersionUpdateResponse) super.getResponse();
    }
}
