/*
 * Contract for looking up an animation effect by its numeric id.
 */
package app.anim.callback;

import app.live.gift.AnimEffect;

public interface AnimEffectLookup {

    AnimEffect getEffectById(long effectId);
}
