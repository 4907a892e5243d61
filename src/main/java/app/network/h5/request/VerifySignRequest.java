/*
 * Serializes a RequestH5VerifySign message holding the packet head plus the four sign strings,
 * each going to its matching protobuf field. All four must be set before write because protobuf
 * string setters reject null.
 */
package app.network.h5.request;

import com.dorvinia.lizhifm.protocol.LZCommonPartPtlbuf;

import app.scene.packet.ScenePacket;

public class VerifySignRequest extends ScenePacket {
    public String signSource;
    public String signAppId;
    public String signTimestamp;
    public String signNonce;

    @Override
    public byte[] write() {
        LZCommonPartPtlbuf.RequestH5VerifySign.Builder requestH5VerifySign = LZCommonPartPtlbuf.RequestH5VerifySign.newBuilder();
        requestH5VerifySign.setHead(getHead());
        requestH5VerifySign.setTimestamp(signTimestamp);
        requestH5VerifySign.setAppId(signAppId);
        requestH5VerifySign.setNonce(signNonce);
        requestH5VerifySign.setSource(signSource);
        return requestH5VerifySign.build().toByteArray();
    }
}
