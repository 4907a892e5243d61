/*
 * Decodes the reply to an async chunk upload into a LauUpload.ResponseLauAsyncUpload, keeps it in
 * response and returns its rcode as the result of read.
 */
package upload.async.response;

import util.log.Logger2;

import com.lizhifm.lkit.protocol.LauUpload;

import net.response.BaseResponse;
import util.log.Logger2;

public class AsyncUploadResponse extends BaseResponse
{

    public LauUpload.ResponseLauAsyncUpload response;

    public AsyncUploadResponse()
    {
    }

    public int read(byte abyte0[])
    {
        int i;
        try
        {
            response = LauUpload.ResponseLauAsyncUpload.parseFrom(abyte0);
            i = response.getRcode();
        }
        catch (Exception exception)
        {
            // Any parse failure is logged and reported as -1; response then keeps its earlier
            // value, which is null if nothing was ever parsed.
            Logger2.error(exception);
            return -1;
        }
        return i;
    }
}
