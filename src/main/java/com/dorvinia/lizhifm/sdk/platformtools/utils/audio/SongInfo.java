package com.dorvinia.lizhifm.sdk.platformtools.utils.audio;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * An audio file on the device: its name (the file name), path and duration; isAudioEffect marks
 * the short sounds of the sound-effect board.
 */
public class SongInfo {
    public String name;
    public String path;
    public long duration;
    public boolean isAudioEffect;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** Reads the file's duration through the retriever; null when the file is not there. */
    public static SongInfo getSongInfo(MediaMetadataRetriever retriever, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        SongInfo info = new SongInfo();
        info.name = file.getName();
        info.path = path;
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            info.duration = duration != null ? Long.parseLong(duration) : 0;
        } catch (RuntimeException e) {
            info.duration = 0;
        }
        return info;
    }
}
