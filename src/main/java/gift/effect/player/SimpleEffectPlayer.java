/*
 * Reduced player contract with only an append check, a pause flag, effect loading and a combo-hit
 * trigger.
 */
package gift.effect.player;

import app.live.gift.LiveWebAnimEffect;

/**
 * 精简的特效播放接口。
 */
public interface SimpleEffectPlayer {

    boolean canAppend(LiveWebAnimEffect effect);

    void setPaused(boolean paused);

    void loadEffect(LiveWebAnimEffect effect);

    void triggerDoubleHit();
}
