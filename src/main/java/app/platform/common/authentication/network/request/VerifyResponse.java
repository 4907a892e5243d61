package app.platform.common.authentication.network.request;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import net.response.BaseResponse;
import util.log.Logger2;

/**
 * Parses the reply of a verify request into proto; a reply that does not parse leaves it
 * unchanged and reads as -1.
 */
public class VerifyResponse<T extends MessageLite> extends BaseResponse {
    public final Parser<T> parser;
    public T proto;

    public VerifyResponse(Parser<T> parser) {
        this.parser = parser;
    }

    @Override
    public int read(byte[] data) {
        try {
            proto = parser.parseFrom(data);
            return 0;
        } catch (Exception e) {
            Logger2.logException(e);
            return -1;
        }
    }
}
