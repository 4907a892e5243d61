/*
 * Converts a liveGeneralData protobuf into a format code and a byte payload, decompressing the
 * payload with ZipUtil when the format is 1.
 */
package live.gift.data;

import com.google.protobuf.ByteString;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import androidx.annotation.Nullable;

import common.utils.ZipUtil;

public class GeneralData {
    public int format;
    public ByteString data;

    /**
     * A field not set in the message keeps its default, so format stays 0 and data stays null.
     */
    public GeneralData(LZModelsPtlbuf.liveGeneralData proto) {
        if (proto.hasFormat()) {
            format = proto.getFormat();
        }
        if (proto.hasData()) {
            data = proto.getData();
        }
    }

    @Nullable
    public static GeneralData fromProto(LZModelsPtlbuf.liveGeneralData proto) {
        if (proto != null) {
            GeneralData data = new GeneralData(proto);

            // Only format 1 is decompressed; any other format passes the bytes through unchanged.
            if (data.format == 1) {
                byte[] result = null;
                try {
                    if (data.data != null) {
                        result = ZipUtil.decompress(data.data.toByteArray());
                    }

                    // If decompress returns null, data keeps the original undecompressed bytes.
                    if (result != null) {
                        data.data = ByteString.copyFrom(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return data;
        }
        return null;
    }
}
