/*
 * Serializes the requested package name and the common header into the bytes of a protobuf
 * RequestAnimEffectPaks.
 */
package app.anim.scene.request;

import com.dorvinia.lizhifm.protocol.LZCommonPartPtlbuf;

import app.scene.packet.ScenePacket;

public class AnimEffectPaksRequest extends ScenePacket {

    public String pakName;

    @Override
    public byte[] write() {
        LZCommonPartPtlbuf.RequestAnimEffectPaks.Builder builder = LZCommonPartPtlbuf.RequestAnimEffectPaks.newBuilder();
        // Protobuf builders reject null, so pakName must be set before write is called.
        builder.setPakName(pakName);
        builder.setHead(getHead());
        return builder.build().toByteArray();

    }
}
