/*
 * Routes playback audio between earpiece and loudspeaker using the proximity sensor, and blanks
 * the screen with a proximity wake lock while the phone is held close. init() registers the shared
 * instance as a listener, and each reading then drives onSensorChanged, which picks earpiece or
 * speaker mode. release() unregisters it and, if the screen is still blanked, returns to speaker
 * mode. Wired headphones suppress all switching.
 */
package com.dorvinia.lizhifm.kit.base.voice

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import app.im.util.IM5Logger
import sdk.platform.AppContext

class SensorChangedManager : SensorEventListener {
    private val TAG = "SensorChangedManager"
    companion object {
        /**
         * Built eagerly, so the init block's sensor lookup needs AppContext to be ready when the
         * companion is first used.
         */
        private val instance = SensorChangedManager()
        @JvmStatic
        fun getSharedInstance(): SensorChangedManager {
            return instance
        }
    }

    private val audioManager by lazy {
        AppContext.getContext().run {
            getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        }
    }

    private val sensorManager by lazy {
        (AppContext.getContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager)
    }

    /**
     * Stays null on devices without a proximity sensor.
     */
    private var defaultSensor: Sensor? = null

    private val wakeLock by lazy {
        (AppContext.getContext().getSystemService(Context.POWER_SERVICE) as? PowerManager)?.run {
            newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, this@SensorChangedManager.TAG)
        }
    }

    init {
        defaultSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    }

    /**
     * 变化到听筒
     */
    private fun changeToReceiver() {

        // The screen is blanked before the null check, so it goes dark even without an
        // AudioManager.
        setScreenOff()
        if (audioManager == null) return
        audioManager?.apply {
            isSpeakerphoneOn = false
        }
        audioManager?.apply {
            mode = AudioManager.MODE_IN_COMMUNICATION
        }
    }

    /**
     * 变化到外音
     */
    private fun changeToSpeaker() {
        setScreenOn()
        if (audioManager == null) return
        audioManager?.apply {
            mode = AudioManager.MODE_NORMAL
        }

        audioManager?.apply {
            isSpeakerphoneOn = true
        }
    }


    /**
     * 变化到耳机
     */
    private fun changeToHeadset() {
        if (audioManager == null) {
            return
        }
        audioManager?.apply {
            isSpeakerphoneOn = false
        }
    }

    /**
     * 获取耳机状态
     * @return true 已插入耳机
     *         false 未插入耳机
     */
    private fun isHeadphonesPlugged(): Boolean {
        // API 23 and above scans every device for wired headphones or headset types, so Bluetooth
        // output does not count; older versions use isWiredHeadsetOn.
        return if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            val audioDevices = audioManager?.getDevices(AudioManager.GET_DEVICES_ALL)
            if (!audioDevices.isNullOrEmpty()){
                audioDevices.forEach {
                    if (it.type==AudioDeviceInfo.TYPE_WIRED_HEADPHONES || it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET){
                        return true
                    }
                }
            }
            false
        }else{
            audioManager?.isWiredHeadsetOn ?: false
        }
    }


    /**
     * 关闭屏幕
     */
    private fun setScreenOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            IM5Logger.instance.logNotice("setScreenOff: 熄灭屏幕")
            // Held at most 600000 ms (10 × 60 × 1000), and no screen-off happens below Lollipop.
            wakeLock?.acquire(10 * 60 * 1000L)
        }
    }

    /**
     * 打开屏幕
     */
    private fun setScreenOn() {
        wakeLock?.apply {
            // Turning off reference counting first lets one release() drop the lock even after
            // repeated acquires from successive near readings.
            setReferenceCounted(false)
        }
        wakeLock?.apply {
            release()
        }
    }

    /**
     * 初始化传感器监听器
     */
    fun init() {
        // Until this is called no events arrive; registration lasts until release().
        sensorManager?.registerListener(this, defaultSensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * 释放传感器监听器
     */
    fun release() {
        sensorManager?.unregisterListener(this)
        // A held lock means the earpiece is active, so switch back to speaker and wake the screen.
        if (wakeLock?.isHeld == true) changeToSpeaker()
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (audioManager == null) return
        if (isHeadphonesPlugged()) {
            return
        }
        IM5Logger.instance.logNotice("onSensorChanged: ${IM5KitPlayer.isPlaying} ,event.values[0]:${event.values?.get(0)}")
        if (IM5KitPlayer.isPlaying){
                // A reading at or above maximumRange counts as far: with a 5 cm range, 0 gives
                // earpiece and 5 gives speaker; with no sensor the threshold is 0f.
                if (event.values[0] >= defaultSensor?.maximumRange ?: 0f) {
                    changeToSpeaker()
                    IM5Logger.instance.logNotice("onSensorChanged: 外放")
                } else {
                    changeToReceiver()
                    IM5Logger.instance.logNotice("onSensorChanged: 听筒")

                    //变更扬声器为听筒
                    audioManager?.apply {
                        isSpeakerphoneOn = false
                    }
                }
        }else{
            // When nothing is playing, output always returns to speaker with the screen on.
            changeToSpeaker()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
