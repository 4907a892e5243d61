package com.dorvinia.lizhifm.kit.base.voice

import android.media.MediaPlayer
import app.im.util.IM5Logger

/**
 * Plays voice messages, one at a time, and reports each state change to the listener.
 */
class IM5KitPlayer {
    enum class PlayerStatus {
        PREPARED,
        PAUSE,
        COMPLETE,
        STOP
    }

    companion object {
        private var player: MediaPlayer? = null
        private var listener: ((String?, PlayerStatus) -> Unit)? = null
        private var playingUri: String? = null

        val isPlaying: Boolean
            get() = player?.isPlaying == true

        fun setPlayerStatusListener(listener: (String?, PlayerStatus) -> Unit) {
            this.listener = listener
        }

        /** Stops what plays and plays the file or URL. */
        fun play(uri: String?) {
            stop()
            playingUri = uri
            val mediaPlayer = MediaPlayer()
            player = mediaPlayer
            try {
                mediaPlayer.setDataSource(uri)
                mediaPlayer.setOnPreparedListener {
                    it.start()
                    listener?.invoke(uri, PlayerStatus.PREPARED)
                }
                mediaPlayer.setOnCompletionListener {
                    release()
                    listener?.invoke(uri, PlayerStatus.COMPLETE)
                }
                mediaPlayer.prepareAsync()
            } catch (e: Exception) {
                IM5Logger.instance.logError(e)
                release()
                listener?.invoke(uri, PlayerStatus.STOP)
            }
        }

        fun pause() {
            player?.let {
                if (it.isPlaying) {
                    it.pause()
                    listener?.invoke(playingUri, PlayerStatus.PAUSE)
                }
            }
        }

        fun stop() {
            if (player != null) {
                player?.stop()
                release()
                listener?.invoke(playingUri, PlayerStatus.STOP)
            }
        }

        private fun release() {
            player?.release()
            player = null
        }
    }
}
