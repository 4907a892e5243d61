package app.live.player;

import android.content.Context;
import android.net.Uri;

import com.dorvinia.lizhifm.renlafen.internal.IRtmpPlayerInternalStateListener;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the RTMP pull thread (the native RTMP client, not served). It pulls the stream
 * that the rtmp:// address names from the same host and path as FLV (the audio tags an RTMP
 * server sends), reads its tags and reports the connection, the first audio frame and the play
 * state; it decodes and plays nothing. A stream that cannot be opened is reported as a failed
 * connection and a play error.
 */
public class RtmpPlayThread extends Thread {
    public static final int ERROR_NO_RTMP = -1;
    private Uri url;
    private volatile boolean playing;
    private volatile boolean stopped;
    private volatile boolean muted;
    private LivePlayerController.PlayerEventListener playerListener;
    private IRtmpPlayerInternalStateListener internalStateListener;

    public RtmpPlayThread(Context context, RtmpPlayer player, int bufferTimeMillis) {
        super("RtmpPlayThread");
    }

    public void init(Context context, Uri url, int bufferTimeMillis) {
        this.url = url;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        boolean connected = false;
        try {
            connection = (HttpURLConnection) new URL("http", url.getHost(), url.getPort(), url.getPath() + ".flv").openConnection();
            DataInputStream in = new DataInputStream(connection.getInputStream());
            in.skipBytes(9 + 4); // FLV header and the first previous-tag size
            connected = true;
            notifyConnected(true, start);
            boolean first = true;
            while (!stopped) {
                int type = in.readUnsignedByte();
                int size = in.readUnsignedShort() << 8 | in.readUnsignedByte();
                in.skipBytes(7 + size + 4); // timestamp, stream id, body, previous-tag size
                if (type == 8 && first) {
                    first = false;
                    playing = true;
                    if (playerListener != null) {
                        playerListener.onFirstFrame();
                        playerListener.onPlayState(true);
                    }
                }
            }
        } catch (EOFException end) {
            // the stream ended
        } catch (IOException | RuntimeException e) {
            if (!connected) {
                notifyConnected(false, start);
                if (playerListener != null) {
                    playerListener.onError(String.valueOf(url));
                    playerListener.onPlayError(ERROR_NO_RTMP);
                }
            }
        } finally {
            playing = false;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void notifyConnected(boolean result, long start) {
        if (internalStateListener != null) {
            internalStateListener.onConnectResult(result, System.currentTimeMillis() - start);
        }
    }

    public int getBufferSize() {
        return 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void mutePlayer(boolean mute) {
        muted = mute;
    }

    public void pausePlayer() {
        playing = false;
    }

    public void resumePlayer() {
        playing = isAlive() && !stopped;
    }

    public void stopPlayer() {
        stopped = true;
        playing = false;
    }

    public void release() {
        stopPlayer();
        playerListener = null;
        internalStateListener = null;
    }

    public void setPlayerListener(LivePlayerController.PlayerEventListener listener) {
        playerListener = listener;
    }

    public void setInternalStateListener(IRtmpPlayerInternalStateListener listener) {
        internalStateListener = listener;
    }
}
