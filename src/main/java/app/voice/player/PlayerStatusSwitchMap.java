/*
 * Maps each IM5KitPlayer.PlayerStatus constant, by its ordinal, to a case number for an int
 * switch: PREPARED 1, COMPLETE 2, STOP 3. Any other status keeps the default 0.
 */
package app.voice.player;

import com.dorvinia.lizhifm.kit.base.voice.IM5KitPlayer;

public final class PlayerStatusSwitchMap {

    public static final int[] $SwitchMap$com$dorvinia$lizhifm$kit$base$voice$IM5KitPlayer$PlayerStatus = new int[IM5KitPlayer.PlayerStatus.values().length];

    static {
        $SwitchMap$com$dorvinia$lizhifm$kit$base$voice$IM5KitPlayer$PlayerStatus[IM5KitPlayer.PlayerStatus.PREPARED.ordinal()] = 1;
        $SwitchMap$com$dorvinia$lizhifm$kit$base$voice$IM5KitPlayer$PlayerStatus[IM5KitPlayer.PlayerStatus.COMPLETE.ordinal()] = 2;
        $SwitchMap$com$dorvinia$lizhifm$kit$base$voice$IM5KitPlayer$PlayerStatus[IM5KitPlayer.PlayerStatus.STOP.ordinal()] = 3;
    }

}
