/*
 * Parses the effect package response from raw bytes and returns its rcode.
 */
package app.anim.scene.response;

import com.dorvinia.lizhifm.protocol.LZCommonPartPtlbuf;

import net.response.BaseResponse;
import util.log.Logger2;

public class AnimEffectPaksResponse extends BaseResponse {

    public LZCommonPartPtlbuf.ResponseAnimEffectPaks pakResponse;

    @Override
    public int read(byte[] content) {

        // On a parse failure this returns -1 and leaves pakResponse as it was, so it stays null if
        // no parse has ever succeeded.
        try {
            this.pakResponse = LZCommonPartPtlbuf.ResponseAnimEffectPaks.parseFrom(content);
            return this.pakResponse.getRcode();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return -1;
    }
}
