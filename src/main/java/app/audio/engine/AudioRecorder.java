package app.audio.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import app.im.core.media.record.callback.RecordCallback;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the microphone into an AAC file (ADTS, .aac) with the platform's MediaRecorder, holding
 * the audio focus while it records, and tells its callbacks of each state and, every 100 ms, of
 * the input level (0 to 1).
 */
public final class AudioRecorder {
    /** The recording format. */
    public static final class Config {
        public final int sampleRate;
        public final int channels;
        public final int bitRate;

        public Config(int sampleRate, int channels, int bitRate) {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.bitRate = bitRate;
        }
    }

    /** The format used when none is configured: 44.1 kHz mono at 64 kbit/s. */
    public static final Config CONFIG = new Config(44100, 1, 64000);
    private static final long LEVEL_PERIOD = 100;

    private final AudioManager audioManager;
    private final List<RecordCallback> callbacks = new CopyOnWriteArrayList<>();
    private RecordCallback callback;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Config config = CONFIG;
    private float volume = 1.0f;
    private String filePath;
    private MediaRecorder mediaRecorder;
    private long startTime;
    private long duration;

    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            MediaRecorder recorder = mediaRecorder;
            if (recorder == null) {
                return;
            }
            float level = Math.min(1f, volume * recorder.getMaxAmplitude() / 32767f);
            for (RecordCallback c : all()) {
                c.onVolumeChanged(level);
            }
            handler.postDelayed(this, LEVEL_PERIOD);
        }
    };

    /** The context is the app's; the audio manager gives the audio focus. */
    public AudioRecorder(Context context, AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /** The main callback; null removes it. */
    public void setCallback(@Nullable RecordCallback callback) {
        this.callback = callback;
    }

    public void addCallback(RecordCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(RecordCallback callback) {
        callbacks.remove(callback);
    }

    private List<RecordCallback> all() {
        List<RecordCallback> list = new CopyOnWriteArrayList<>(callbacks);
        if (callback != null) {
            list.add(0, callback);
        }
        return list;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Sets the format (null keeps the default), the gain applied to the reported level, and the
     * looper the callbacks run on (null: the main looper).
     */
    public void configure(@Nullable Config config, float volume, @Nullable Looper callbackLooper) {
        this.config = config != null ? config : CONFIG;
        this.volume = volume;
        this.handler = new Handler(callbackLooper != null ? callbackLooper : Looper.getMainLooper());
    }

    /** Starts a new recording into the file path; with reportLevel the level is reported. */
    public void startRecording(boolean reportLevel) {
        release();
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(config.sampleRate);
            recorder.setAudioChannels(config.channels);
            recorder.setAudioEncodingBitRate(config.bitRate);
            recorder.setOutputFile(filePath);
            recorder.prepare();
        } catch (Exception e) {
            recorder.release();
            for (RecordCallback c : all()) {
                c.onInitMediaError();
                c.onInitFinish(false);
            }
            return;
        }
        for (RecordCallback c : all()) {
            c.onInitFinish(true);
            c.onRecordPrepared();
        }
        try {
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            for (RecordCallback c : all()) {
                c.onOpenMediaError();
            }
            return;
        }
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        mediaRecorder = recorder;
        startTime = SystemClock.elapsedRealtime();
        duration = 0;
        for (RecordCallback c : all()) {
            c.onRecordStart();
        }
        if (reportLevel) {
            handler.postDelayed(levelTask, LEVEL_PERIOD);
        }
    }

    /** Ends the recording and keeps the file. */
    public void stopRecording() {
        if (!release()) {
            return;
        }
        for (RecordCallback c : all()) {
            c.onRecordStop();
            c.onRecordStopFinished();
        }
    }

    /** Ends the recording and deletes the file. */
    public void cancelRecording() {
        if (!release()) {
            return;
        }
        if (filePath != null) {
            new File(filePath).delete();
        }
        for (RecordCallback c : all()) {
            c.onRecordCancel();
            c.onRecordCancelFinished();
        }
    }

    /** ms recorded: so far while recording, else of the last recording. */
    public long getDuration() {
        return mediaRecorder != null ? SystemClock.elapsedRealtime() - startTime : duration;
    }

    private boolean release() {
        MediaRecorder recorder = mediaRecorder;
        if (recorder == null) {
            return false;
        }
        mediaRecorder = null;
        duration = SystemClock.elapsedRealtime() - startTime;
        handler.removeCallbacks(levelTask);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any audio came in: the file holds nothing
        }
        recorder.release();
        audioManager.abandonAudioFocus(null);
        return true;
    }
}
