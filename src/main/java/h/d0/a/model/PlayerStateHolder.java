/*
 * Carries a player state as an int and exposes the ordinals of the normal and interrupt player
 * statuses for comparison.
 */
package h.d0.a.model;

import com.dorvinia.lizhifm.renlafen.RenlaFenConstant;

public class PlayerStateHolder {
    public int state ;
    public static final int STATE_NORMAL_VALUE = RenlaFenConstant.PlayerStatus.STATE_NORMAL.ordinal();
    public static final int STATE_INTERRUPT_VALUE = RenlaFenConstant.PlayerStatus.STATE_INTERRUPT.ordinal();
    public PlayerStateHolder(int state) {
        this.state = state ;
    }
}
