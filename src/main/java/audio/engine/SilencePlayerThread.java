/*
 * Keeps an audio output busy by writing silence. The constructor starts a 44100 Hz stereo
 * AudioPlayer. run() then writes 2048 samples of fill_value about every 10 ms until requestStop()
 * sets the flag, and finally stops and drops the player.
 */
package audio.engine;

import java.util.Arrays;

public class SilencePlayerThread extends Thread {
    public AudioPlayer player = null;
    public short fill_value = 0;
    /**
     * volatile so that a stop requested from another thread is seen by the loop.
     */
    public volatile boolean _stop_flag = false;

    public SilencePlayerThread() {
        player = new AudioPlayer();
        player.start(44100, 2);
    }

    public void requestStop() {
        _stop_flag = true;
    }

    @Override
    public void run() {
        // The flag is reset when run begins, so a stop requested before the thread starts is
        // overwritten.
        _stop_flag = false;
        short[] silence = new short[2048];
        // fill_value is read once here; changing it later doesn't affect the running loop.
        Arrays.fill(silence, fill_value);
        try {
            while(!_stop_flag){
                if(player != null)
                    player.writeShorts(silence, 2048);
                // An interrupt during sleep throws, which is caught below and ends the loop.
                this.sleep(10);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        } finally {
            // The player is released however the loop ends.
            if(player != null) {
                player.stop();
                player = null;
            }
        }
    }

}
