/*
 * Serialises the version-check request as a protobuf message holding the packet head and
 * requestType as the mode.
 */
package version.update.request;

import com.alletec.redmarch.RedMarchBusiness;

import app.scene.packet.ScenePacket;

public class CheckVersionUpdateRequest extends ScenePacket {

    public CheckVersionUpdateRequest() {
    }

    /**
     * Set by CheckVersionUpdateTask just before dispatch; if nothing sets it, the default 0 is
     * sent.
     */
    public int requestType;

    @Override
    public byte[] write() {
        RedMarchBusiness.RequestRCheckVersionUpdate.Builder builder =
                RedMarchBusiness.RequestRCheckVersionUpdate.newBuilder();
        builder.setHeadChecked(this.getHead());
        builder.setMode(requestType);
        RedMarchBusiness.RequestRCheckVersionUpdate req = builder.build();
        return req.toByteArray();
    }

}
