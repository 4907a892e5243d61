/*
 * Declares string keys for recording sound-console presets as constants on an annotation type;
 * each key is RECORD_SOUND_CONSOLE_ followed by the constant's own name.
 */
package h.d0.a.n.soundconsole;

public @interface RecordSoundConsole {

    String DEFAULT = "RECORD_SOUND_CONSOLE_DEFAULT";//默认
    String KTV = "RECORD_SOUND_CONSOLE_KTV";       //KTV
    String CONCERT = "RECORD_SOUND_CONSOLE_CONCERT";   //演唱会
    String MINION = "RECORD_SOUND_CONSOLE_MINION";           //小黄人
    String WARM_FEMALE_VOICE = "RECORD_SOUND_CONSOLE_WARM_FEMALE_VOICE";    //暖女声
    String HORSE = "RECORD_SOUND_CONSOLE_HORSE";        //大马


    String DEEP_MALE_VOICE = "RECORD_SOUND_CONSOLE_DEEP_MALE_VOICE";    //厚男声
    String ROBOT = "RECORD_SOUND_CONSOLE_ROBOT";       //机器人
    String MUSIC_MELODY = "RECORD_SOUND_CONSOLE_MUSIC_MELODY";

    String SHUIREN = "RECORD_SOUND_CONSOLE_SHUIREN";
    String GUIYIGEJI = "RECORD_SOUND_CONSOLE_GUIYIGEJI";
    String NAOHEIBAN = "RECORD_SOUND_CONSOLE_NAOHEIBAN";
}
