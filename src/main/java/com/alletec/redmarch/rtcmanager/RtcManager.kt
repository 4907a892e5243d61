/*
 * Wraps one engine instance behind a singleton for joining and leaving channels, setting channel
 * mode and client role, and controlling the mic, speaker, voice effect, backing music and audio
 * effects, logging most calls under one tag. Engine callbacks arrive through one listener object
 * that init hands to RenlaFenEngine.create. That listener turns most callbacks into EventBus
 * posts, and turns volume indications into a list of SoundSample given to every registered
 * speaking listener. The last requested voice-effect name is kept in a field so callers can read
 * it back.
 */
package com.alletec.redmarch.rtcmanager

import com.dorvinia.lizhifm.renlafen.RenlaFenConstant
import com.dorvinia.lizhifm.lzlogan.Logz
import modules.app.base.events.AudioEffectFinishedEvent
import h.d0.a.model.EffectIdHolder
import h.d0.a.model.EntityIdHolder
import modules.app.base.events.LeaveChannelSuccessEvent
import h.d0.a.model.LiveIdHolder
import modules.app.base.events.MusicPlayFinishedEvent
import h.d0.a.model.PlayerStateHolder
import h.d0.a.n.soundconsole.SoundSample
import app.renlafen.engine.ChannelListener
import app.renlafen.engine.RenlaFenEngine
import app.live.interactive.LatencyStats
import sdk.platform.AppContext
import java.util.concurrent.CopyOnWriteArrayList
import org.greenrobot.eventbus.EventBus

object RtcManager {
    private val APP_ID = "APP_ID_PLACEHOLDER"
    /**
     * Read from getInstance when RtcManager is first touched, which is before init() calls create,
     * so every method talks to whatever instance getInstance returned at that moment.
     */
    private val mEngine = RenlaFenEngine.getInstance()

    /**
     * 通话模式
     */
    const val CHANNEL_MODE_COMMUNICATION = 1

    /**
     * 直播模式
     */
    const val CHANNEL_MODE_LIVE_BROADCASTING = 2

    /**
     * 房间观众
     */
    const val CLIENT_ROLE_AUDIENCE = 0

    /**
     * 房间主播
     */
    const val CLIENT_ROLE_BROADCASTER = 1
    /**
     * Holds the raw string last passed to setSoundConsoleType, kept even when it matched none of
     * the known names; getSoundConsoleType returns it unchanged.
     */
    private var soundConsoleType: String? = ""
    interface RtcSpeakingStateListener {
        fun onSpeakingStates(states: List<SoundSample>)
    }

    /**
     * Being a CopyOnWriteArrayList, onAudioVolumeIndication iterates a snapshot, so register or
     * unRegister can change the list during delivery without a ConcurrentModificationException.
     */
    val speakingListeners = CopyOnWriteArrayList<RtcSpeakingStateListener>()
    /**
     * 注册声音回调
     */
    fun register(listener: RtcSpeakingStateListener) {
        // The contains check keeps each listener at most once, so registering the same instance
        // twice does not make it receive each state list twice.
        if (speakingListeners.contains(listener)
                .not()
        ) {
            speakingListeners.add(listener)
        }
    }

    /**
     * 取消注册声音回调
     */
    fun unRegister(listener: RtcSpeakingStateListener) {
        if (speakingListeners.contains(listener)) {
            speakingListeners.remove(listener)
        }
    }

    /**
     * 应用回到前台时通知引擎
     */
    fun appResumeForeground() {
        mEngine.resumeForeground()
    }

    /**
     * 启动混音音效播放
     */
    fun startAudioEffectPlay(): Int {
        Logz.tag("rtc_tag_RenlaFen").info("startAudioEffectPlay")
        return mEngine.startAudioEffect()
    }

    /**
     * 启动伴奏音乐播放
     */
    fun startMusicPlay(): Int {
        Logz.tag("rtc_tag_RenlaFen").info(
                "startMusicPlay"
        )
        return mEngine.startMusicPlay()
    }

    /**
     * 开启或关闭耳返
     */
    fun enableVoiceMonitor(isMonitor: Boolean): Int {
        Logz.tag("rtc_tag_RenlaFen").info("enableVoiceMonitor isMonitor : $isMonitor ")
        return mEngine.enableVoiceMonitor(isMonitor)
    }

    /**
     * 获取当前伴奏长度
     */
    fun getMusicDuration(): Long {
        Logz.tag("rtc_tag_RenlaFen").info("getMusicDuration ")
        return mEngine.musicDuration
    }

    /**
     * 获取当前伴奏播放位置
     */
    fun getMusicPosition(): Long {
        return mEngine.musicPosition
    }

    /**
     * 获取当前美声类型
     */
    fun getSoundConsoleType(): String? {
        return soundConsoleType
    }

    /**
     * 导入混音音乐路径
     */
    fun importAudioEffectPath(effectPath: String?): Int {
        Logz.tag("rtc_tag_RenlaFen").info("importAudioEffectPath effectPath : $effectPath ")
        return mEngine.setEffectPath(effectPath)
    }

    /**
     * 导入伴奏音乐路径
     */
    fun importMusicPath(musicPath: String?): Int {
        Logz.tag("rtc_tag_RenlaFen").info("importMusicPath musicPath : $musicPath ")
        return mEngine.setMusicPath(musicPath)
    }

    /**
     * 初始化分配实例等资源
     */
    fun init() {
        Logz.tag("rtc_tag_RenlaFen").info("init")
        // mInteractiveHandler is declared further down, but as a property of the object it is
        // initialized before any method can run, so a non-null handler is passed here and becomes
        // the route for all engine events below.
        RenlaFenEngine.create(AppContext.getContext(), mInteractiveHandler)
    }

    /**
     * 查询是否处于混音播放状态
     */
    fun isAudioEffectPlaying(): Boolean {
        return mEngine.isAudioEffectPlaying()
    }

    /**
     * 查询是否处于伴奏播放状态
     */
    fun isMusicPlaying(): Boolean {
        Logz.tag("rtc_tag_RenlaFen").info(
                "isMusicPlaying "
        )
        return mEngine.isMusicPlaying()
    }

    /**
     * 加入频道
     */
    fun joinChannel(channel: String?, uid: Long) {
        Logz.tag("rtc_tag_RenlaFen").info("joinChannel channel : $channel uid : $uid")
        // Returns nothing; whether the join worked is learned later from onJoinChannelSuccess or
        // onError.
        mEngine.joinChannel(APP_ID, channel, uid)
    }

    /**
     * 离开频道
     */
    fun leaveChannel() {
        Logz.tag("rtc_tag_RenlaFen").info("leaveChannel")
        // Completion is reported later through onLeaveChannelSuccess, which posts
        // LeaveChannelSuccessEvent.
        mEngine.leaveChannel()
    }

    /**
     * 停止或恢复接收所有远端音频流
     */
    fun muteAllRemoteAudioStream(muted: Boolean): Int {
        Logz.tag("rtc_tag_RenlaFen").info("muteAllRemoteAudioStream muted : $muted ")
        return mEngine.muteAllRemoteAudioStream(muted)
    }

    /**
     * 关闭或恢复麦克风的录音功能
     */
    fun muteMicRecord(muted: Boolean): Int {
        Logz.tag("rtc_tag_RenlaFen").info(
                "muteMicRecord muted : $muted "
        )
        return mEngine.setMicMute(muted)
    }

    /**
     * 在使用startAudioEffect()的时候暂停播放
     */
    fun pauseAudioEffectPlay(): Int {
        Logz.tag("rtc_tag_RenlaFen").info("pauseAudioEffectPlay")
        return mEngine.pauseAudioEffect()
    }

    /**
     * 暂停播放伴奏音乐
     */
    fun pauseMusicPlay(): Int {
        Logz.tag("rtc_tag_RenlaFen").info("pauseMusicPlay ")
        return mEngine.pauseMusic()
    }

    /**
     * 设置音频频道模式
     * @param mode
     */
    fun setChannelMode(mode: Int) {
        Logz.tag("rtc_tag_RenlaFen").info("setChannelMode mode : $mode ")
        // Meant to receive CHANNEL_MODE_COMMUNICATION or CHANNEL_MODE_LIVE_BROADCASTING; the value
        // is passed on without any check.
        mEngine.setChannelMode(mode)
    }

    /**
     * 设置用户角色
     * @param role
     */
    fun setClientRole(role: Int) {
        Logz.tag("rtc_tag_RenlaFen").info("setClientRole role : $role ")
        // Meant to receive CLIENT_ROLE_AUDIENCE or CLIENT_ROLE_BROADCASTER; the value is passed on
        // without any check.
        mEngine.setClientRole(role)
    }

    /**
     * 设置麦克风音量
     */
    fun setMicVolume(volume: Float): Int {
        Logz.tag("rtc_tag_RenlaFen").info("setMicVolume volume : $volume ")
        return mEngine.setMicVolume(volume)
    }

    /**
     * 设置伴奏音乐音调
     */
    fun setMusicPitch(pitch: Int): Int {
        Logz.tag("rtc_tag_RenlaFen").info("setMusicPitch pitch : $pitch ")
        return mEngine.setMusicPitch(pitch)
    }

    /**
     * 设置伴奏音乐当前位置
     */
    fun setMusicPosition(position: Long): Int {
        Logz.tag("rtc_tag_RenlaFen").info("setMusicPosition position : $position ")
        return mEngine.setMusicPosition(position)
    }

    /**
     * 调节伴奏音乐播放音量
     */
    fun setMusicVolume(volume: Float): Int {
        Logz.tag("rtc_tag_RenlaFen").info("setMusicVolume volume : $volume ")
        return mEngine.setMusicVolume(volume)
    }

    /**
     * 设置美声开启类型
     */
    fun setSoundConsoleType(type: String): Int {
        Logz.tag("rtc_tag_RenlaFen").info("setSoundConsoleType type : $type ")
        // Stored before the mapping, so an unknown name is still what getSoundConsoleType reports,
        // even though the engine got the default type.
        soundConsoleType = type
        // Maps the five known names to engine constants; any other string, e.g.
        // "RECORD_SOUND_CONSOLE_ROBOT", applies SOUND_CONSOLE_DEFAULT. Every branch returns the
        // engine's result code.
        return when (type) {
            "RECORD_SOUND_CONSOLE_DEFAULT" -> mEngine.setSoundConsoleType(RenlaFenConstant.SoundConsoleType.SOUND_CONSOLE_DEFAULT)
            "RECORD_SOUND_CONSOLE_WARM_FEMALE_VOICE" -> mEngine.setSoundConsoleType(RenlaFenConstant.SoundConsoleType.SOUND_CONSOLE_WARM_FEMALE_VOICE)
            "RECORD_SOUND_CONSOLE_MINION" -> mEngine.setSoundConsoleType(RenlaFenConstant.SoundConsoleType.SOUND_CONSOLE_MINION)
            "RECORD_SOUND_CONSOLE_CONCERT" -> mEngine.setSoundConsoleType(RenlaFenConstant.SoundConsoleType.SOUND_CONSOLE_CONCERT)
            "RECORD_SOUND_CONSOLE_KTV" -> mEngine.setSoundConsoleType(RenlaFenConstant.SoundConsoleType.SOUND_CONSOLE_KTV)
            else -> return mEngine.setSoundConsoleType(RenlaFenConstant.SoundConsoleType.SOUND_CONSOLE_DEFAULT)
        }
    }

    /**
     * 设置声音输出为扬声器模式
     */
    fun setSpeakerphone(isSpeaker: Boolean): Int {
        Logz.tag("rtc_tag_RenlaFen").info("setSpeakerphone isSpeaker : $isSpeaker ")
        return mEngine.setEnableSpeakerphone(isSpeaker)
    }

    /**
     * Engine事件处理回调
     */
    private val mInteractiveHandler: ChannelListener = object : ChannelListener {
        override fun onMusicPlayFinished() {
            Logz.tag("rtc_tag_RenlaFen").info(
                    "onLIEMusicPlayFinished "
            )
            EventBus.getDefault()
                .post(MusicPlayFinishedEvent())
        }

        // Every error code is reported to subscribers as the STATE_INTERRUPT ordinal in a
        // PlayerStateHolder; the code itself only reaches the log.
        override fun onError(err: Int) {
            Logz.tag("rtc_tag_RenlaFen").error("onLIEError err : $err")
            EventBus.getDefault().post(PlayerStateHolder(RenlaFenConstant.PlayerStatus.STATE_INTERRUPT.ordinal))
        }

        override fun onLeaveChannelSuccess() {
            Logz.tag("rtc_tag_RenlaFen").info(
                    "onLIELeaveChannelSuccess "
            )
            EventBus.getDefault()
                .post(LeaveChannelSuccessEvent())
            //離開房間
        }

        override fun onAudioEffectFinished() {
            Logz.tag("rtc_tag_RenlaFen").info(
                    "onLIEAudioEffectPlayFinished"
            )
            EventBus.getDefault()
                .post(AudioEffectFinishedEvent())
        }


        // Posts the local uid first and then the STATE_NORMAL ordinal, so subscribers receive the
        // id before the state change.
        override fun onJoinChannelSuccess(uid: Long) {
            Logz.tag("rtc_tag_RenlaFen").info("onLIEJoinChannelSuccess uid : $uid")
            EventBus.getDefault().post(EntityIdHolder(uid))
            EventBus.getDefault()
                .post(PlayerStateHolder(RenlaFenConstant.PlayerStatus.STATE_NORMAL.ordinal))
        }

        override fun onPlayerStateChanged(status: RenlaFenConstant.PlayerStatus?) {
            Logz.tag("rtc_tag_RenlaFen").info("onLIEPlayerStateChanged status : $status")

            // A null status posts nothing; otherwise only the enum ordinal is posted, so
            // subscribers compare integers and reordering PlayerStatus would change what they
            // receive.
            status?.ordinal?.let { PlayerStateHolder(it) }?.let { EventBus.getDefault().post(it) }
        }

        override fun onReceiveSyncInfo(info: ByteArray?) {
            // Only logged; string-interpolating a ByteArray prints its type and hash, not its
            // contents.
            Logz.tag("rtc_tag_RenlaFen").info("onLIEReceiveSyncInfo info : $info")

        }

        override fun onUserJoined(uid: Long) {
            Logz.tag("rtc_tag_RenlaFen").info("onLIEUserJoined uid : $uid")
            // Remote joins and remote leaves carry the same uid but are posted as different holder
            // types (LiveIdHolder here, EffectIdHolder on offline), so subscribers tell them apart
            // by type.
            EventBus.getDefault().post(LiveIdHolder(uid))
        }

        override fun onUserOffline(uid: Long) {
            Logz.tag("rtc_tag_RenlaFen").info("onLIEUserOffline uid : $uid")
            EventBus.getDefault().post(EffectIdHolder(uid))
        }

        override fun onAudioVolumeIndication(states: List<LatencyStats?>?) {
            val speakingStates: MutableList<SoundSample> = arrayListOf()
            // map is used only for its side effects and its result is dropped. A null states list
            // still delivers an empty list to listeners, while a null element throws
            // NullPointerException at it!! before any listener is called.
            states?.map {
                val speakingState = SoundSample()
                // The engine's count and startTime are copied into count and millis; one
                // SoundSample is made per element, in the same order.
                speakingState.count = it!!.count
                speakingState.millis = it.startTime
                speakingStates.add(speakingState)
                Logz.tag("rtc_tag_RenlaFen").info("onLIESpeakingStates states : uniqueId : ${it.startTime} speaking : ${it.count} ")
            }
            // Every listener receives the same mutable list instance, so a change one listener
            // makes is seen by the listeners called after it.
            speakingListeners.forEach {
                it.onSpeakingStates(speakingStates)
            }
        }
    }
}
