/*
 * Wraps a native media player addressed by a long handle and relays events raised by native code
 * to one PlayerListener. A caller gets the handle from initMediaPlayer and passes it to every
 * other native method. Native code calls back onPlayerError, playFinishCallBack and
 * updatePlayTimeCallBack, and each of these does nothing while no listener is set.
 */
package com.dorvinia.lizhifm.mediaplayer;

import android.util.Log;

public class MediaDecoder {
    public static interface PlayerListener {
        void onPlayFinished(boolean isCancelled);

        void onPlayTimeUpdated(long id, long millisecond);

        void onPlayerError2(int errorType, int errorCode, String extraLog);
    }

    /**
     * Only one listener is kept: setting a new one replaces the old, and setting null silences
     * every callback.
     */
    public PlayerListener listener;

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public native void setMediaVolume(long handle, float volume);

    public native boolean startMediaPlay(long handle);

    public native void stopMediaPlay(long handle);

    public native void releaseMediaPlay(long handle);

    public native void pauseMediaPlay(long handle);

    public native long getMediaDuration(long handle);

    public native long getMediaPosition(long handle);

    public native void seekMediaPlayer(long handle, long millisecond);

    public native long initMediaPlayer(String sourceUrl, long offset, String tempPath);

    public native boolean isMediaPlaying(long handle);

    public native void setMediaSpeed(long handle, float speed);

    /**
     * Called from native code; the log bytes are NUL-terminated.
     */
    public void onPlayerError(int errorCode, int arg, byte[] data) {
        // strLog stays null when data is null, and the listener then receives null as extraLog.
        String strLog = null;
        if (data != null && data.length >= 0) {
            strLog = new String(data);
            // Cuts the decoded text at the first NUL, so bytes spelling "disk\0junk" yield "disk".
            strLog = strLog.subSequence(0, strLog.indexOf("\0")).toString();
            Log.e("MediaDecoder", "MY_initMediaPlayer onPlayerError strLog = " + strLog);
        }

        if (listener != null) {
            listener.onPlayerError2(errorCode, arg, strLog);
        }
    }

    public void playFinishCallBack(boolean flag) {
        if (listener != null) {
            listener.onPlayFinished(flag);
        }
    }

    public void updatePlayTimeCallBack(long id, long millisecond) {
        if (listener != null) {
            listener.onPlayTimeUpdated(id, millisecond);
        }
    }
}
