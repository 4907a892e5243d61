package app.audio.effect;

import com.dorvinia.lizhifm.record.audiomixerclient.AudioController;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Plays a 16-bit PCM WAV file into the mixer: readSamples hands out the file's samples while the
 * player is enabled, and the callback hears the end of the file.
 */
public class MusicPlayer implements AudioController.AudioSource {
    public interface PlayerCallback {
        void onPosition(long positionMs);

        void onEnd();
    }

    private PlayerCallback callback;
    private RandomAccessFile file;
    private long dataStart;
    private long dataLength;
    private int sampleRate = 44100;
    private int channels = 2;
    private volatile boolean enabled;

    public void setPlayerCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public synchronized void load(String path, PlayerCallback loadCallback) {
        release();
        if (loadCallback != null) {
            callback = loadCallback;
        }
        RandomAccessFile f = null;
        try {
            f = new RandomAccessFile(path, "r");
            byte[] header = new byte[44];
            f.readFully(header);
            channels = header[22] & 0xff;
            sampleRate = (header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16 | (header[27] & 0xff) << 24;
            dataStart = 44;
            dataLength = f.length() - 44;
            file = f;
        } catch (IOException e) {
            if (f != null) {
                try {
                    f.close();
                } catch (IOException ignored) {
                }
            }
            file = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPlaying() {
        return enabled && file != null;
    }

    @Override
    public boolean isActive() {
        return isPlaying();
    }

    @Override
    public synchronized boolean readSamples(int count, short[] out) {
        if (!isPlaying()) {
            return false;
        }
        try {
            byte[] bytes = new byte[count * 2];
            int n = file.read(bytes);
            if (n <= 0) {
                enabled = false;
                if (callback != null) {
                    callback.onEnd();
                }
                return false;
            }
            for (int i = 0; i < n / 2; i++) {
                out[i] = (short) ((bytes[2 * i] & 0xff) | bytes[2 * i + 1] << 8);
            }
            if (callback != null) {
                callback.onPosition(getPosition());
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private long bytesPerMs() {
        return Math.max(1, sampleRate * channels * 2L / 1000);
    }

    public synchronized long getPosition() {
        try {
            return file == null ? 0 : (file.getFilePointer() - dataStart) / bytesPerMs();
        } catch (IOException e) {
            return 0;
        }
    }

    public long getDuration() {
        return file == null ? 0 : dataLength / bytesPerMs();
    }

    public synchronized void seekTo(long positionMs) {
        if (file == null) {
            return;
        }
        try {
            long offset = Math.min(dataLength, positionMs * bytesPerMs()) & ~1L;
            file.seek(dataStart + offset);
        } catch (IOException ignored) {
        }
    }

    public synchronized void release() {
        enabled = false;
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
