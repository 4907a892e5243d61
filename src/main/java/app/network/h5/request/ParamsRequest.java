/*
 * Serializes a RequestH5Params message from the packet head and the params string; params must be
 * set before write, since the protobuf setter rejects null.
 */
package app.network.h5.request;

import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;

import app.scene.packet.ScenePacket;

public class ParamsRequest extends ScenePacket {
    public String params;

    @Override
    public byte[] write() {
        LZUserCommonPtlbuf.RequestH5Params.Builder requestH5Params = LZUserCommonPtlbuf.RequestH5Params.newBuilder();
        requestH5Params.setHead(getHead());
        requestH5Params.setParams(params);
        return requestH5Params.build().toByteArray();
    }
}
