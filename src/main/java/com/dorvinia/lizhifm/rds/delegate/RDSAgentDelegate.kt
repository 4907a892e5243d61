package com.dorvinia.lizhifm.rds.delegate

import android.content.Context
import com.dorvinia.lizhifm.rds.RDSAgent
import com.dorvinia.lizhifm.rds.RdsAgent
import com.dorvinia.lizhifm.rds.RdsParam
import com.dorvinia.lizhifm.rds.config.RDSConfig
import com.dorvinia.lizhifm.rds.protocal.RDSBody
import com.dorvinia.lizhifm.rds.protocal.RDSHeader
import com.dorvinia.lizhifm.rds.upload.OnUploadCallback
import com.dorvinia.lizhifm.rds.upload.RDSSender
import com.dorvinia.lizhifm.rds.upload.UploadTask
import com.dorvinia.lizhifm.rds.util.e
import com.dorvinia.lizhifm.rds.util.i
import com.zentezo.component.basetool.env.Environments
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * The stats agent's work: events are appended, one JSON line each, to an open file in the data
 * folder; an upload trigger archives that file with the header of the moment and uploads every
 * archived file to the host of the "rds" component of the environment (deleted once the server
 * took it). All file work runs on one thread, in call order.
 */
class RDSAgentDelegate private constructor() {
    var context: Context? = null
    @Volatile
    var initState = 0
    var rdsConfigNullable: RDSConfig? = null
    val rdsConfig: RDSConfig
        get() = rdsConfigNullable ?: RDSConfig.Builder().build()
    var rdsEnvConfig = EnvConfig("")

    class EnvConfig(val host: String)

    private val worker = Executors.newSingleThreadExecutor()
    private val sender = RDSSender()
    private val uploading = ConcurrentHashMap.newKeySet<String>()
    private var folder: File? = null

    fun loadHostConfig(config: RDSConfig) {
        val ctx = context ?: return
        Environments.readComponentConfig(ctx, "rds") {
            rdsEnvConfig = EnvConfig(it?.getServerHostOnEnv(Environments.getEnv(ctx)) ?: "")
        }
    }

    fun initRepository() {
        folder = File(rdsConfig.dataSavePath).apply { mkdirs() }
        sender.setOnUploadCallback(object : OnUploadCallback {
            override fun onSuccess(task: UploadTask) {
                task.rdsFile.logFile.delete()
                task.rdsFile.headerFile.delete()
                uploading.remove(task.rdsFile.logFile.path)
            }

            override fun onFailure(task: UploadTask, message: String?) {
                e("upload failed: ${task.rdsFile} $message")
                uploading.remove(task.rdsFile.logFile.path)
            }
        })
    }

    fun triggerUploadPrivate() {
        val dir = folder ?: return
        worker.execute {
            val open = File(dir, OPEN_FILE)
            if (open.length() > 0) {
                val stamp = System.currentTimeMillis()
                File(dir, "$stamp.hdr").writeText(RDSHeader.content())
                open.renameTo(File(dir, "$stamp.log"))
            }
            dir.listFiles { f -> f.name.endsWith(".log") && f.name != OPEN_FILE }?.sortedBy { it.name }?.forEach {
                if (uploading.add(it.path)) {
                    sender.upload(UploadTask(UploadTask.RdsFile(it)))
                }
            }
        }
    }

    fun setUncaughtExceptionHandler(handler: (Thread, Throwable) -> Unit) {
        val before = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            handler(thread, throwable)
            before?.uncaughtException(thread, throwable)
        }
    }

    fun postEventPrivate(eventId: String, callback: RDSAgent.ReceiveMapParamsCallback) = record(eventId) { callback.get() }

    fun postEventPrivate(eventId: String, paramsMap: Map<String, Any?>?) = record(eventId) { paramsMap }

    fun postEventPrivate(eventId: String, callback: RdsAgent.RdsParamCallback) = record(eventId) { callback.get()?.toMap() }

    fun postEventPrivate(eventId: String, param: RdsParam?) = record(eventId) { param?.toMap() }

    fun postEventPrivate(eventId: String, label: String?) = record(eventId) { label }

    /** Appends the event; its values are read on the worker thread, and a failing read drops it. */
    private fun record(eventId: String, value: () -> Any?) {
        val dir = folder ?: return
        worker.execute {
            try {
                File(dir, OPEN_FILE).appendText(RDSBody.line(eventId, value()) + "\n")
            } catch (ex: Exception) {
                i("event $eventId dropped: $ex")
            }
        }
    }

    companion object {
        private const val OPEN_FILE = "events.log"

        @JvmField
        val instance = RDSAgentDelegate()

        fun getInstance() = instance
    }
}
