/*
 * Parses the version-check reply and returns its result code.
 */
package version.update.response;

import com.alletec.redmarch.RedMarchBusiness;

import net.response.BaseResponse;
import util.log.Logger2;

public class CheckVersionUpdateResponse extends BaseResponse {

    public RedMarchBusiness.ResponseRCheckVersionUpdate responseProto;

    @Override
    public int read(byte[] data) {
        try {
            responseProto = RedMarchBusiness.ResponseRCheckVersionUpdate.parseFrom(data);
            return responseProto.getRcode();
        } catch (Exception e) {
            Logger2.error(e);
        }
        // Returns -1 when parsing fails; responseProto then keeps its earlier value, which is null
        // on first use.
        return -1;
    }
}
