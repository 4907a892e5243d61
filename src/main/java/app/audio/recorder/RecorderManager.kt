/*
 * Wraps one AudioRecorder built once in the object's init block and exposes start, stop, cancel
 * and duration calls on it. startNewRecording names a file from the current time, has
 * buildFilePath place it under a record/ folder, stores it in filePath and hands it to
 * startRecording, which sets the path, configures and starts the recorder. Listeners passed to
 * addListener and removeListener go straight to the recorder. Because this is a Kotlin object,
 * every caller shares the same recorder and the latest filePath.
 */
package app.audio.recorder





import android.content.Context
import android.media.AudioManager
import android.text.format.DateFormat
import sdk.platform.AppContext
import app.common.base.AppInitializer
import sdk.platform.base.util.common.AppPaths
import sdk.platform.base.util.common.Clock
import app.base.util.FileUtils
import util.log.Logger2
import app.audio.engine.AudioRecorder
import app.im.util.IM5Logger
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

object RecorderManager {
    private val recorder: AudioRecorder
    private val appContext: Context

    private var volume = 1.0f
    /**
     * Set only by startNewRecording; calling startRecording directly with another path leaves this
     * value unchanged.
     */
    var filePath: String = ""

    /**
     * Runs once, on first access to the object, so the recorder is tied to the application context
     * rather than to an activity.
     */
    init {
        val config = AudioRecorder.CONFIG

        // 缓存的上下文
        val appContext = AppContext.getContext()
        this.appContext = appContext

        // 音频管理器
        val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        recorder = AudioRecorder(appContext, audioManager)
        recorder.setCallback(null)

        // 初始化基础库
        AppInitializer.setup()
    }

    fun addListener(listener: BaseRecordCallback) {
        recorder.addCallback(listener)
    }

    fun removeListener(listener: BaseRecordCallback) {
        recorder.removeCallback(listener)
    }

    /**
     * The yyyyMMdd_HHmmss pattern gives an eight-digit day, an underscore and a six-digit time,
     * and buildFilePath adds .aac, so two calls within the same second resolve to the same file.
     */
    fun startNewRecording(): RecorderManager {
        val formatter: CharSequence =
            DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))
        val file = buildFilePath(formatter.toString())
        this.filePath = file

        return startRecording(file)
    }

    /**
     * The path is set before configure and startRecording so the recorder writes to it; returns
     * this so calls can be chained.
     */
    fun startRecording(filePath: String): RecorderManager {
        recorder.setFilePath(filePath)
        recorder.configure(null, 1.0f, null)

        recorder.startRecording(true)

        IM5Logger.instance.logDebug("录音器：开始录音")
        return this
    }

    fun stopRecording() {
        recorder.stopRecording()

        IM5Logger.instance.logNotice("录音器：停止录音")
    }

    /**
     * Divides the recorder's duration by 1000 and rounds to the nearest whole number, so 2600
     * becomes 2.6 and then 3, while 2499 becomes 2.
     */
    fun getDuration(): Int {
        val dur = recorder.getDuration() / 1_000f
        return dur.roundToInt()
    }

    /**
     * Uses the external directory when Clock.useExternalStorage is true and the internal files
     * directory otherwise. Failures while creating the folder or file are logged and swallowed, so
     * the path is returned even when nothing was created.
     */
    fun buildFilePath(fileName: String): String {
        val context: Context = AppContext.getContext()
        val inFilesDir: String = context.getFilesDir().getAbsolutePath() + "/"
        val outFilesDir: String = AppPaths.EXTERNAL_FILE_DIR
        val useExternal: Boolean = Clock.useExternalStorage()
        val filesDir: String
        filesDir = if (useExternal) {
            outFilesDir
        } else {
            inFilesDir
        }
        val fileName: String = "$fileName.aac"
        try {
            FileUtils.createDirectory(filesDir + "record/")
            FileUtils.createFile(filesDir + "record/" + fileName)
        } catch (e: Exception) {
            Logger2.logError(e)
        }
        val filePath: String = "$filesDir" + "record/" + fileName
        return filePath
    }

    /**
     * filePath keeps the cancelled recording's path.
     */
    fun cancelRecording() {
        recorder.cancelRecording()
        IM5Logger.instance.logNotice("录音器：取消录音")
    }
}
