package app.renlafen.player;

import com.dorvinia.lizhifm.renlafen.internal.RenlaFenBasePlayer;

/**
 * Makes the stream players of the pull types: TCP (RTMP) and HTTP-FLV, both played by
 * RtmpLivePlayer, whose controller holds the RTMP and the HTTP threads.
 */
public class PlayerFactory {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public RenlaFenBasePlayer createTcpPlayer() {
            return new RtmpLivePlayer();
        }

        public RenlaFenBasePlayer createHttpPlayer() {
            return new RtmpLivePlayer();
        }
    }
}
