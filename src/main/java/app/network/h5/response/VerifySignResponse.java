/*
 * Parses the ResponseH5VerifySign bytes into the response field and returns its rcode; a parse
 * failure is logged and yields -1 without changing response.
 */
package app.network.h5.response;

import net.response.BaseResponse;

import com.dorvinia.lizhifm.protocol.LZCommonPartPtlbuf;

import net.response.BaseResponse;

import util.log.Logger2;

public class VerifySignResponse extends BaseResponse {
    public LZCommonPartPtlbuf.ResponseH5VerifySign response;

    @Override
    public int read(byte[] data) {
        try {
            response = LZCommonPartPtlbuf.ResponseH5VerifySign.parseFrom(data);
            return response.getRcode();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return -1;
    }
}
