/*
 * Collects the absolute paths of log files stored in per-day subfolders of a root directory
 * obtained from Logz, either for a time range or for one day and the day before. Both collectors
 * create the root if it is missing, scan only its direct subdirectories, match folder names
 * against LogDateUtils dates and put every file in a matching folder into one array. They return
 * null rather than an empty array when the root path is null or nothing matches. Two properties
 * report a logging switch and network state by delegating to other components.
 */
package app.logging.archive

import app.logging.util.LogDateUtils
import com.zentezo.component.basetool.common.NetStateWatcher
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.lzlogan.config.LogzConfig
import java.io.File
import kotlin.jvm.JvmStatic

object LogFileManager {
    @JvmStatic
    val isLogEnabled: Boolean
        /**
         * 日志总开关
         */
        get() {
            // A null config counts as disabled; otherwise the result follows the config's p()
            // value.
            val logzConfig: LogzConfig? = Logz.Companion.H()
            return logzConfig != null && logzConfig.p()
        }

    @JvmStatic
    val isNetworkAvailable: Boolean
        get() = NetStateWatcher.d.f()

    @JvmStatic
    fun getLogFilesInRange(startSecond: Long, endSecond: Long): Array<String?>? {
        val src = Logz.Companion.N().f()
        var logFiles: Array<String?>? = null
        if (src != null) {
            val folder = File(src)
            if (!folder.exists()) {
                // A newly created root is empty, so the method then returns null rather than
                // failing.
                folder.mkdirs()
            }

            val fileArrayList = ArrayList<String?>()

            val files = folder.listFiles()
            if (files.size > 0) {
                for (file in files) {
                    if (file.isDirectory) {
                        val fileName = file.name
                        if (isFileInRange(startSecond, endSecond, fileName, true)) {
                            // Every entry in a matching day folder is added with no further
                            // filtering.
                            val dayLogs = file.listFiles()
                            for (f in dayLogs) {
                                fileArrayList.add(f.absolutePath)
                            }
                        }
                    }
                }
            }
            if (fileArrayList.size > 0) {
                // Reached only when at least one path was found, so callers see null, never an
                // empty array.
                logFiles = fileArrayList.toTypedArray<String?>()
            }
        }
        return logFiles
    }

    /**
     * isInTime chooses how the name becomes a millisecond value: parsed as a date, or read as a
     * plain number. For example, "150000" gives 150 seconds and falls within bounds 100 to 200.
     * Any parse failure is logged and reported as out of range.
     */
    fun isFileInRange(
        startSecond: Long,
        endSecond: Long,
        fileName: String,
        isInTime: Boolean
    ): Boolean {
        try {
            if (isInTime) {
                val nameSecond = LogDateUtils.parseDate(fileName) / 1000
                return startSecond <= nameSecond && endSecond >= nameSecond
            } else {
                val nameSecond = fileName.toLong() / 1000
                return startSecond <= nameSecond && endSecond >= nameSecond
            }
        } catch (e: Exception) {
            Logz.info(e.toString())
            return false
        }
    }

    /**
     * Matches exactly two folder names, the day of currentTime and the day 86,400,000 ms earlier.
     * Unlike getLogFilesInRange, it returns null as soon as it has to create a missing root.
     */
    fun getLogFilesForDay(currentTime: Long): Array<String?>? {
        val src: String? = Logz.Companion.N().f()

        var logFiles: Array<String?>? = null
        if (null != src) {
            // 今天和昨天对应的文件夹名
            val today: String = LogDateUtils.formatDate(currentTime)
            // 24*60*60*1000 equals 86,400,000, which fits in an Int and is widened to Long for the
            // subtraction.
            val yesterday: String = LogDateUtils.formatDate(currentTime - 24 * 60 * 60 * 1000)

            // 日志根目录
            val destFolder: String = src

            val folder: File = File(destFolder)
            if (!folder.exists()) {
                folder.mkdirs()
                return null
            }

            val fileArrayList: MutableList<String?> = ArrayList<String?>()

            // 添加文件夹里所有文件
            val files: Array<File> = folder.listFiles()
            if (files.size > 0) {
                for (file in files) {
                    if (file.isDirectory) {
                        val dirName: String = file.name
                        // 判断文件夹是否为今天或昨天的文件夹
                        if (dirName == today || dirName == yesterday) {
                            val dayLogs: Array<File> = file.listFiles()
                            for (f in dayLogs) {
                                // 将所有文件添加到列表中
                                fileArrayList.add(f.absolutePath)
                            }
                        }
                    }
                }
            }
            // 如果找到日志文件则转换成数组
            if (fileArrayList.size > 0) {
                // As in getLogFilesInRange, an empty result leaves logFiles null.
                logFiles = fileArrayList.toTypedArray<String?>()
            }
        }

        return logFiles
    }
}
