/*
 * Callback contract for reporting a loaded effect by its key, optionally with a warning flag.
 */
package app.anim.callback;

import app.live.gift.AnimEffect;

public interface AnimEffectCallback {

    void notifyLoaded(String effectKey, AnimEffect effect);

    void notifyLoadedWithFlag(String effectKey, AnimEffect effect, boolean warn);
}
