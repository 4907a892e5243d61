/*
 * Request packet with an empty body: write returns a zero-length byte array.
 */
package live.gift.poll;

import app.scene.packet.ScenePacket;

public class EmptyPollRequest extends ScenePacket {
    @Override
    public byte[] write() {
        return new byte[0];
    }
}
