package com.dorvinia.lizhifm.renlafen;

/**
 * States and sound console choices of the live audio engine. PlayerStateHolder carries the
 * ordinals of PlayerStatus.
 */
public class RenlaFenConstant {
    public enum PlayerStatus {
        STATE_IDLE, STATE_NORMAL, STATE_INTERRUPT
    }

    public enum SoundConsoleType {
        SOUND_CONSOLE_DEFAULT, SOUND_CONSOLE_WARM_FEMALE_VOICE, SOUND_CONSOLE_MINION, SOUND_CONSOLE_CONCERT,
        SOUND_CONSOLE_KTV
    }
}
