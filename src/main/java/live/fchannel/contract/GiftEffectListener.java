/*
 * A single callback that hands listeners the new list of SoundSample items.
 */
package live.fchannel.contract;

import java.util.List;

import h.d0.a.n.soundconsole.SoundSample;

public interface GiftEffectListener {
    void onGiftListChanged(List<SoundSample> list);
}
