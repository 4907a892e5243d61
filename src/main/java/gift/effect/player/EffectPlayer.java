/*
 * Lifecycle contract for a gift effect player: append check, pausing, loading, combo hits, reset
 * and teardown.
 */
package gift.effect.player;

import app.live.gift.LiveWebAnimEffect;

public interface EffectPlayer {

    boolean canAppend(LiveWebAnimEffect effect);

    void pause();

    void setPaused(boolean isPaused);

    void loadEffect(LiveWebAnimEffect effect);

    void triggerDoubleHit();

    void onDestroy();

    void reset();
}
