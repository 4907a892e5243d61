/*
 * Holds the decoder state for one background music track and one sound effect, and hands their
 * decoded 16-bit samples to a caller that pulls fixed-size slices through readMusicData and
 * readEffectData. setMusicDecoder and setEffectDecoder open a JNIFFmpegDecoder for a file path.
 * The read methods pull from that decoder and report progress and completion to a
 * PlaybackListener, and release destroys both decoders. Music state is guarded by musicLock and
 * effect state by effectLock, so a music read and an effect read can run at the same time, while
 * each decoder is replaced, read or destroyed only under its own lock. The playing flags must be
 * set true before reads return data, and a read that reaches the end clears its flag itself.
 */
package com.dorvinia.lizhifm.socialcontact;

import android.os.Parcel;

import com.dorvinia.lizhifm.record.recordutilities.JNIFFmpegDecoder;

import util.log.Logger2;
import sdk.audio.core.text.StringHelper;

import java.io.File;

public class SocialContactAudioData
{
    /**
     * Each constant is parceled as its mValue, and createFromParcel uses that int as an index into
     * values(). This round-trips only because each mValue equals the constant's ordinal
     * (STARTPOINT 0, ONECYCLE 1, unknown 2). An int outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public enum EffectPlayerType implements android.os.Parcelable
    {

        STARTPOINT(0), ONECYCLE(1), unknown(2);

        EffectPlayerType(int v)
        {
            mValue = v;
        }

        public int mValue;
        public static final android.os.Parcelable.Creator<EffectPlayerType> CREATOR = new android.os.Parcelable.Creator<EffectPlayerType>()
        {

            public EffectPlayerType createFromParcel(Parcel in)
            {
                return values()[in.readInt()];
            }

            public EffectPlayerType[] newArray(int size)
            {
                return new EffectPlayerType[size];
            }

        };

        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(this.mValue);
        }

        public int describeContents()
        {
            return 0;
        }

    }

    public JNIFFmpegDecoder musicDecoder = null;
    public long musicHandle = 0;
    public String musicPath = null;
    public JNIFFmpegDecoder.AudioType musicType = null;

    public JNIFFmpegDecoder effectDecoder = null;
    public long effectHandle = 0;
    public String effectPath = null;
    
    public boolean musicPlaying = false;
    public boolean effectPlaying = false;
    /**
     * Passed to initdecoder for both decoders and also used in skipMusicTime's lead-in
     * subtraction.
     */
    public int bufferSize = 2048;

    /**
     * Zero-length arrays used purely as monitors: musicLock guards every music field and
     * effectLock every effect field.
     */
    public byte[] musicLock = new byte[0];
    public byte[] effectLock = new byte[0];
    /**
     * Set from the decoder's position on each read, to the requested time on a seek, and to 0 near
     * the end of the track or on a new load.
     */
    public long musicPosition = 0;
    public long musicLength = 0;
    public SocialContactEngine.PlaybackListener audioListener;

    /**
     * Counts music slices read since the last setMusicDecoder; only every 9th slice fires
     * onMusicProgress.
     */
    public int sliceCounter = 0;
    
    public EffectPlayerType effectType = EffectPlayerType.STARTPOINT;
    /**
     * Used only for ONECYCLE. effectEndSample is the effect's full length in interleaved samples,
     * and effectSampleCount counts the samples read since setEffectDecoder.
     */
    public long effectEndSample = 0;
    public long effectSampleCount = 0;

    public long getMusicLength()
    {
        // Gated on the decoder because a failed load leaves musicLength from the previous track in
        // place.
        if (musicDecoder != null)
        {
            return musicLength;
        }
        return 0;
    }

    public long getMusicPosition()
    {
        if (musicDecoder != null)
        {
            return musicPosition;
        }
        return 0;
    }

    public void setAudioListener(SocialContactEngine.PlaybackListener audioListener)
    {
        Logger2.debug("SocialContactAudioData setAudioListener listener = " + audioListener);
        this.audioListener = audioListener;
    }

    public boolean isMusicPlaying()
    {
        return musicPlaying;
    }

    public void setMusicPlaying(boolean isMusicPlaying)
    {
        this.musicPlaying = isMusicPlaying;
    }

    public boolean isEffectPlaying()
    {
        return effectPlaying;
    }

    public void setEffectPlaying(boolean effectPlaying)
    {
        this.effectPlaying = effectPlaying;
    }

    public JNIFFmpegDecoder.AudioType getMusicType()
    {
        return musicType;
    }
    
    public String getMusicPath()
    {
        return musicPath;
    }

    public int readMusicData(short[] audio, int length)
    {
        // Fills audio with up to length samples and returns length, or returns 0 when music is
        // off, has no decoder, or has ended.
        synchronized (musicLock)
        {
            int resMusic = 0;
            
            if (musicPlaying && musicDecoder != null)
            {
                // Reads only while at least 200 units remain between the decoder's length and its
                // position. Inside that tail resMusic stays 0, so the block below ends playback
                // early and fires onMusicFinished.
                if ((musicDecoder.getLength(musicHandle) - musicDecoder.getPosition(musicHandle)) >= 200 )
                {
                    // The position is sampled before the read, so the reported progress trails the
                    // slice being returned.
                    musicPosition =  musicDecoder.getPosition(musicHandle);
                    sliceCounter++;
                    if (sliceCounter % 9 == 0 && audioListener != null)
                    {
                        audioListener.onMusicProgress(musicPosition);
                    }
                    
                    resMusic = musicDecoder.readFFSamples(musicHandle, audio, length);
                }
                else 
                {
                    musicPosition = 0;
                }

                if (resMusic <= 0)
                {
                    Logger2.debug("SocialContactAudioData getMusicData resMusic <= 0");
                    musicPlaying = false;
                    if (audioListener != null)
                    {
                        Logger2.debug("SocialContactAudioData getMusicData onMusicPlayFinished ! ");
                        audioListener.onMusicFinished();
                    }
                    return 0;
                }

                // Returns the requested length rather than resMusic, so a short final read is
                // still reported as a full slice.
                return length;
            }
            else
            {
                return 0;
            }

        }
    }

    public void skipMusicTime(long time)
    {
        Logger2.debug("SocialContactAudioData skipSamples time = " + time);
        synchronized (musicLock)
        {
            // time is in milliseconds; zero or negative values are ignored.
            if (time <= 0) {
                return;
            }

            if (musicDecoder != null)
            {
                // Converts milliseconds to interleaved samples and backs off 10 buffers per
                // channel. For example, 5000 ms at 44100 Hz stereo gives 441000 - 2*10*2048 =
                // 400040. A 400 ms request gives 35280 - 40960, which is below zero, so the branch
                // below resets the position to 0 without seeking.
                long skip = (long) (time * 1.0 * musicDecoder.getFFSampleRate(musicHandle) * musicDecoder.getNumChannels(musicHandle) / 1000.0 - musicDecoder.getNumChannels(musicHandle) * 10 * bufferSize);
                
                if (skip > 0)
                {
                    musicPosition = time;
                    musicDecoder.skipSamples(musicHandle, skip);
                    Logger2.debug("SocialContactAudioData skipSamples time time = " + time);
                }
                else 
                {
                    musicPosition = 0;
                }
            }
        }
    }
    
    public int readEffectData(short[] audio, int length)
    {
        synchronized (effectLock)
        {
            // Returns 0 unless the effect is on and a decoder is open; a finished effect returns 0
            // and calls finishEffect.
            if (!effectPlaying || effectDecoder == null)
                return 0;
            int res = effectDecoder.readFFSamples(effectHandle, audio, length);
            
            // Because && short-circuits, effectSampleCount grows only for ONECYCLE. Once the
            // running total reaches effectEndSample, the effect ends even if the decoder still has
            // data. For example, a 30 s stereo 44100 Hz effect ends after 2646000 samples.
            if (effectType == EffectPlayerType.ONECYCLE && (effectSampleCount = effectSampleCount + res) >= effectEndSample)
            {
                res = finishEffect();
            }
            else 
            {
                if (res <= 0)
                {
                    // For ONECYCLE, hitting end-of-file before the sample budget is spent wraps
                    // playback to the file start. If the reopen fails or yields no data, control
                    // falls through to finishEffect.
                    if (effectType == EffectPlayerType.ONECYCLE) {
                        // reopen the decoder to play the effect again from the start
                        deleteEffectDecoder();
                        initEffectDecoder();
                        res = effectDecoder != null ? effectDecoder.readFFSamples(effectHandle, audio, length) : 0;
                        if (res > 0) {
                            return length;
                        }
                    }
                    
                    res = finishEffect();
                }
                else 
                {
                    res = length;
                }
            }
            return res;
        }
    }

    // effect
    private int finishEffect()
    {
        // Callers hold effectLock. Returns 0 so the caller can return it directly as the slice
        // length.
        effectPlaying = false;
        if (audioListener != null)
        {
            Logger2.debug("SocialContactAudioData getEffectData onEffectPlayFinished ! ");
            audioListener.onEffectFinished();
        }
        return 0;
    }

    private void deleteEffectDecoder()
    {
        if (effectDecoder != null)
        {
            // The handle is destroyed before the reference is dropped, and effectHandle is left as
            // is until initEffectDecoder replaces it.
            effectDecoder.decoderDestroy(effectHandle);
            effectDecoder = null;
        }

    }

    private void initEffectDecoder()
    {
        // Leaves effectDecoder null on an empty or missing path, which the null check after the
        // call in readEffectData relies on.
        if (StringHelper.isNullOrEmpty(effectPath) || !new File(effectPath).exists())
        {
            return;
        }

        effectDecoder = new JNIFFmpegDecoder();
        effectHandle = effectDecoder.initdecoder(effectPath, bufferSize, JNIFFmpegDecoder.AudioType.MP3, 0);

    }

    public void setEffectDecoder(String effectPath, EffectPlayerType effectType)
    {
        Logger2.debug("SocialContactAudioData setEffectDecoder musicPath = " + effectPath);

        synchronized (effectLock)
        {
            // The type is stored before any early return, so it changes even when the path turns
            // out to be empty or missing.
            this.effectType = effectType;
            if (effectDecoder != null)
            {
                effectDecoder.decoderDestroy(effectHandle);
                effectDecoder = null;
            }
            // The path is kept even when it is empty or missing, and ONECYCLE's wrap-around in
            // readEffectData reopens from this field.
            this.effectPath = effectPath;

            if (StringHelper.isNullOrEmpty(effectPath))
            {
                Logger2.debug("SocialContactAudioData effect path is null or empty!");
                return;
            }

            File efile = new File(effectPath);
            if (!efile.exists()) {
                Logger2.debug("SocialContactAudioData effect path is not exist!");
                return;
            }

            effectDecoder = new JNIFFmpegDecoder();
            effectHandle = effectDecoder.initdecoder(effectPath, bufferSize, JNIFFmpegDecoder.AudioType.MP3, 0);

            // ONECYCLE starts at a random whole second. getLength is treated as milliseconds, so
            // effectLength/1000 is the length in seconds. For example, 30000 ms and random 1234
            // give 1234 % 30 = 4 s, and skip = 4*44100*2 = 352800 samples. An effect shorter than
            // 1 s starts at 0.
            if (this.effectType == EffectPlayerType.ONECYCLE) {
                long effectLength = effectDecoder.getLength(effectHandle);
                int random = (int) (Math.random() * 10000);
                int seekTime = effectLength / 1000 != 0 ? (int) (random % (effectLength / 1000)) : 0;
                Logger2.debug("SocialContactAudioData setEffectDecoder random time = " + seekTime);
                if (effectDecoder != null)
                {
                    long skip = (long) (seekTime * 1.0 * effectDecoder.getFFSampleRate(effectHandle) *
                            effectDecoder.getNumChannels(effectHandle));
                    if (skip > 0) {
                        effectDecoder.skipSamples(effectHandle, skip);
                    }
                    // The budget is the full length, counted from the random start, so playback
                    // wraps through the file start and ends near the start point. For example,
                    // 30000*44100*2/1000 = 2646000.
                    effectEndSample = (long) (effectLength * 1.0 * effectDecoder.getFFSampleRate(effectHandle) *
                            effectDecoder.getNumChannels(effectHandle) / 1000.0);
                    effectSampleCount = 0;
                }
            }
            Logger2.logFormat("SocialContactAudioData init decode handle %d for effect path %s", effectHandle, effectPath);
        }
    }

    public void setMusicDecoder(String musicPath, JNIFFmpegDecoder.AudioType musicType)
    {
        Logger2.debug("SocialContactAudioData setMusicDecoder musicPath = " + musicPath);
        // Replaces the current track under musicLock, so it cannot overlap a readMusicData slice.
        synchronized (musicLock)
        {
            if (musicDecoder != null)
            {
                musicDecoder.decoderDestroy(musicHandle);
                musicDecoder = null;
            }
            this.musicPath = musicPath;
            this.musicType = musicType;

            // An empty path leaves musicPosition and musicLength untouched; getMusicLength and
            // getMusicPosition then report 0 because the decoder is null.
            if (StringHelper.isNullOrEmpty(musicPath))
            {
                Logger2.debug("SocialContactAudioData music path is null or empty!");
            }
            else
            {
                if (!new File(musicPath).exists())
                {
                    Logger2.debug("SocialContactAudioData music path is not exist!");
                }
                else
                {
                    musicDecoder = new JNIFFmpegDecoder();
                    musicHandle = musicDecoder.initdecoder(musicPath, bufferSize, musicType, 0);

                    Logger2.logFormat("SocialContactAudioData init decode handle %d for music path %s", musicHandle, musicPath);
                }

                // Reset only when a path was given; musicLength is updated only if the decoder
                // opened.
                musicPosition = 0;
                if (musicDecoder != null)
                {
                    musicLength  = musicDecoder.getLength(musicHandle);
                }
            }
            
            // Reset on every call, so progress callbacks restart their 9-slice cadence with each
            // new track.
            sliceCounter = 0;
        }
    }

    public void release()
    {
        Logger2.debug("SocialContactAudioData release !");

        // The two locks are taken one after the other, never nested. The playing flags are not
        // cleared, but reads return 0 because both decoders are null.
        synchronized (musicLock)
        {
            if (musicDecoder != null)
            {
                musicDecoder.decoderDestroy(musicHandle);
                musicDecoder = null;
            }
        }
        synchronized (effectLock)
        {
            if (effectDecoder != null) {
                effectDecoder.decoderDestroy(effectHandle);
                effectDecoder = null;
            }
        }
        
    }
}
