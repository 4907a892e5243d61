/*
 * Parses the third-party upload result reply into response and returns its rcode, or prints the
 * stack trace and returns -1 when parsing throws.
 */
package upload.async.response;

import com.lizhifm.lkit.protocol.LauUpload;

import net.response.BaseResponse;

public class ThirdUploadResultResponse extends BaseResponse {

    public LauUpload.ResponseLauQueryThirdUploadResult response;

    public ThirdUploadResultResponse() {
    }

    @Override
    public int read(byte[] buffer) {
        try {
            response = LauUpload.ResponseLauQueryThirdUploadResult.parseFrom(buffer);
            return response.getRcode();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
