/*
 * Encodes a query for a third-party upload's result as a
 * LauUpload.RequestLauQueryThirdUploadResult message from uploadId, an optional hash, platform and
 * the inherited head.
 */
package upload.async.request;

import com.lizhifm.lkit.protocol.LauUpload;

import app.scene.packet.ScenePacket;
import common.util.StringUtils;

public class ThirdUploadResultRequest extends ScenePacket {

    public long uploadId;
    public String hash;
    public long platform;

    public ThirdUploadResultRequest() {
    }

    @Override
    public byte[] write() {
        LauUpload.RequestLauQueryThirdUploadResult.Builder builder = LauUpload.RequestLauQueryThirdUploadResult.newBuilder();
        builder.setUploadId(uploadId);
        // The hash is set only when StringUtils.isEmpty says it has content; otherwise the field
        // keeps its protobuf default.
        if (!StringUtils.isEmpty(hash)) {
            builder.setHash(hash);
        }
        builder.setPlatform(platform);
        builder.setHead(getHead());
        return builder.build().toByteArray();
    }
}
