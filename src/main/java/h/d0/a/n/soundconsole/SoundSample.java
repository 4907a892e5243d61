package h.d0.a.n.soundconsole;

/**
 * SoundSample class. 声音样本类
 *
 */
public class SoundSample {
    /**
     * Both fields start at 0 and are set directly by callers.
     */
    public long millis;
    public int count;
}
