/*
 * Plays raw 16-bit PCM through one streaming AudioTrack. start() picks the channel layout, builds
 * the track with an enlarged buffer and starts playback. The write methods then push data, and
 * stop() releases the track. If the track can't be built, track stays null and writes are silently
 * ignored.
 */
package audio.engine;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlayer {
    public AudioTrack track = null;
    public int sampleRate = 44100;
    public int channelCount = 2;
    public int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;

    /**
     * getMinBufferSize returns a negative error code for unsupported settings, so only a positive
     * size is used. The track is returned only if it reached STATE_INITIALIZED; otherwise it is
     * released and null is returned.
     */
    private AudioTrack createTrack(int sampleRate, int channelConfig) {
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if(bufferSize > 0) {
            // 保证bufferSize足够大
            bufferSize = adjustBufferSize(bufferSize);

            AudioTrack newtrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);
            if(newtrack.getState() == AudioTrack.STATE_INITIALIZED) {
                return newtrack;
            }
            newtrack.release();
        }
        return null;
    }

    public void start(int sampleRate, int channelCount) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        // A channel count other than 1 or 2 keeps the previous channelConfig, stereo by default.
        if(channelCount == 1) {
            this.channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        }
        else if(channelCount == 2) {
            this.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        }

        track = createTrack(this.sampleRate, channelConfig);
        if(track == null) {
            return;
        }
        track.play();
    }

    /**
     * The second argument is used as the number of shorts to write, always starting at index 0.
     */
    public void writeShorts(short[] audiodata, int offsetinshorts) {
        if(track != null) {
            //short类型的设置
            track.write(audiodata, 0, offsetinshorts);
        }
    }

    public void writeBytes(byte[] audiodata, int offsetinbytes) {
        if(track != null) {
            //byte,byte设置
            track.write(audiodata, 0, offsetinbytes);
        }
    }

    public void stop() {
        if(track != null) {
            track.stop();
            track.release();
            track = null;
        }
    }

    /**
     * Doubles the size until it reaches at least 20000, e.g. 3528 becomes 7056, then 14112, then
     * 28224. createTrack calls it only with a positive size.
     */
    public static int adjustBufferSize(int inSize) {
        while(inSize < 20000)
            inSize *= 2;
        return inSize;
    }
}
