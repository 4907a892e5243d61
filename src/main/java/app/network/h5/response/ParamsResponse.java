/*
 * Parses the ResponseH5Params bytes into the response field and returns its rcode; if parsing
 * throws, the error is logged, response keeps its previous value and -1 is returned.
 */
package app.network.h5.response;

import net.response.BaseResponse;

import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;

import net.response.BaseResponse;

import util.log.Logger2;

public class ParamsResponse extends BaseResponse {
    public LZUserCommonPtlbuf.ResponseH5Params response;

    @Override
    public int read(byte[] buffer) {
        try {
            response = LZUserCommonPtlbuf.ResponseH5Params.parseFrom(buffer);
            return response.getRcode();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return -1;
    }
}
