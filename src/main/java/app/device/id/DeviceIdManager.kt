/*
 * Works out one device id the first time the object is used and keeps it in deviceId. The init
 * block reads preferences first. If that is empty, it tries the stored copies through
 * readStoredId. Only when that result fails isInvalidId does it build a new id, from model and
 * serial, the Android id or a random UUID, and write it to system settings. The id is then copied
 * to preferences, and a background task writes it to external storage if no valid copy is there
 * yet.
 */
package app.device.id

import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import app.permission.PermissionRequest
import app.permission.group.PermissionGroup
import sdk.platform.AppContext
import sdk.platform.base.util.common.Clock
import app.platform.device.ModelChecker
import app.platform.prefs.PrefsStore
import app.session.store.LoginManager
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.util.Locale
import java.util.UUID

object DeviceIdManager {
    const val TAG = "DeviceIdManger"

    val deviceId: String?

    private fun isInvalidId(id: String?): Boolean {
        // Null, empty, the fixed placeholder values below (compared ignoring case) and ids made of
        // one repeated character all count as invalid. Any exception thrown while checking also
        // counts as invalid.
        return try {
            if (TextUtils.isEmpty(id)
                    || id!!.equals("UNKNOWN", ignoreCase = true)
                    || id.equals("EXCEPTION", ignoreCase = true)
                    || id.equals("NOPERMISSION", ignoreCase = true)
                    || id.equals("000000000000000", ignoreCase = true)
                    || id.equals("020000000000", ignoreCase = true)
                    || id.equals("0123456789ABCDEF", ignoreCase = true)
                    || id.equals("9774d56d682e549c", ignoreCase = true)) {
                return true
            }
            val isRepeatedChars = isRepeatedChars(id)
            isRepeatedChars
        } catch (e: Throwable) {
            Logz.info(e.message)
            true
        }
    }

    // True when every character apart from the separators ':', '.', '-' and '_' is the same
    private fun isRepeatedChars(id: String?): Boolean {
        val nId = id!!.lowercase(Locale.getDefault())
        val chars = nId.toCharArray()
        val c0 = chars[0]
        // This stays false if every character is a separator, so "::" returns false. "aa:aa"
        // returns true, and "ab" returns false at the first mismatch.
        var isRepeated = false
        for (c in chars) {
            if (c != ':' && c != '.' && c != '-' && c != '_') {
                isRepeated = c == c0
                if (!isRepeated) {
                    return false
                }
            }
        }
        return isRepeated
    }

    private fun isUsableSerial(model: String, serial: String): Boolean {
        // A serial must pass isValidId, have at least five characters and differ from the model
        // ignoring case, so model "X1" with serial "x1" is rejected.
        return isValidId(serial) && serial.length >= 5 && !serial.equals(model, ignoreCase = true)
    }

    private fun isValidId(id: String?): Boolean {
        return !isInvalidId(id)
    }

    init {
        // Prefers the id in preferences, then the stored copies, and creates a new one last
        var temp: String? = readIdFromPrefs()
        Logz.tag(TAG).verbose("getDeviceId4ContentProvider temp = $temp")
        // A non-empty value from preferences is kept as is, without validation; only an empty
        // result starts the fallback chain.
        if (TextUtils.isEmpty(temp)) {
            temp = readStoredId()
            Logz.tag(TAG).verbose("get4Sdcard temp = $temp")
            // readStoredId may return an unchecked external storage value, so it is validated
            // here. New ids get the "N_" prefix and go to system settings, where
            // readIdFromSettings finds them on a later start.
            if (isInvalidId(temp)) {
                temp = "N_${createNewDeviceId()}"
                Logz.tag(TAG).verbose("createNewDeviceId $temp")
                saveToSettings(temp)
            }
            saveToPrefs(temp)
        }
        // This runs even when the id came from preferences; SaveIdTask decides whether a write is
        // needed.
        saveIdAsync(temp)
        deviceId = temp
    }

    private fun createNewDeviceId(): String {
        val model = Clock.getModel()
        val serial = Clock.getSerial()
        if (model != null && !ModelChecker.isInvalidModel(model) && isUsableSerial(model, serial)) {
            Logz.info("createNewDeviceId model = $model ,serial = $serial")
            // Spaces are removed from the model only, so model "Phone 5" and serial "AB1234" give
            // "Phone5AB1234".
            return model.replace(" ", "") + serial
        }
        val androidId = Clock.getAndroidId(AppContext.getContext())
        // The Android id is used only if it is valid and longer than ten characters. Otherwise the
        // result is "UUID" followed by a random UUID.
        if (androidId != null
                && isValidId(androidId)
                && androidId.length > 10) {
            Logz.tag(TAG).verbose("createNewDeviceId android id = $androidId")
            return androidId
        }
        val uuid = "UUID${UUID.randomUUID()}"
        Logz.tag(TAG).verbose("createNewDeviceId uuid = $uuid")
        return uuid
    }

    private fun readIdFromService(): String? {
        return try {
            // Any exception, including a result that is not a String, gives null.
            LoginManager.getInstance().getService(24) as String?
        } catch (e: Throwable) {
            null
        }
    }

    private fun readFromSdcardFile(): String? {
        val sdcard = Environment.getExternalStorageDirectory()
        val file = File(sdcard, ".lz183")
        if (!file.exists()) return null
        return try {
            // At most 256 characters are read in one read call. A missing file gives null and a
            // read error gives an empty string, and isInvalidId rejects both.
            FileReader(file).use { reader ->
                val buffer = CharArray(256)
                val size = reader.read(buffer)
                String(buffer, 0, size)
            }
        } catch (e: Throwable) {
            ""
        }
    }

    private fun readIdFromSettings(): String? {
        return try {
            Settings.System.getString(AppContext.getContext().contentResolver, "lizhifm_device_id")
        } catch (e: Throwable) {
            Logz.tag(TAG).verbose(e.message)
            null
        }
    }

    private fun readIdFromPrefs(): String? {
        return try {
            PrefsStore(AppContext.getContext(), "lizhifm_deviceid").getString("deviceid", null)
        } catch (e: Throwable) {
            Logz.tag(TAG).verbose("getDeviceId4ContentProvider ${e.message}")
            null
        }
    }

    private fun readStoredId(): String? {
        // Tries the service, then system settings, and returns the first valid id. The external
        // storage value is returned without a check, so the caller has to validate it.
        var temp = readIdFromService()
        if (isValidId(temp)) {
            return temp
        }
        temp = readIdFromSettings()

        if (isValidId(temp)) {
            return temp
        }

        temp = readFromSdcardFile()
        return temp
    }

    private fun saveToPrefs(deviceId: String?) {
        try {
            PrefsStore(AppContext.getContext(), "lizhifm_deviceid").edit().putString("deviceid", deviceId).commit()
            Logz.tag(TAG).verbose("save2ContentProvider id:%s", deviceId)
        } catch (e: Throwable) {
            Logz.tag(TAG).verbose("save2ContentProvider ${e.message}")
        }
    }

    private fun saveIdAsync(id: String?) {
        ThreadExecutor.IO.execute(SaveIdTask(id))
    }

    // Writes the id to external storage when permitted and no valid id is stored there yet
    private class SaveIdTask(private val id: String?) : Runnable {
        override fun run() {
            if (id != null
                    && PermissionRequest.hasPermissions(AppContext.getContext(), *PermissionGroup.STORAGE)
                    && isInvalidId(readFromSdcardFile())) {
                writeIdToSdcard(id)
                Logz.tag(TAG).verbose("has permission,saveToSdcard id:%s", id)
            }
        }
    }

    private fun saveToSettings(deviceId: String?) {
        try {
            Settings.System.putString(AppContext.getContext().contentResolver, "lizhifm_device_id", deviceId)
        } catch (e: Throwable) {
            Logz.tag(TAG).verbose(e.message)
        }
    }

    private fun writeIdToSdcard(id: String?) {
        val sdcard = Environment.getExternalStorageDirectory()
        val file = File(sdcard, ".lz183")
        try {
            if (!file.exists()) file.createNewFile()
            FileWriter(file).use { writer ->
                writer.write(id)
                writer.flush()
            }
            Logz.tag(TAG).verbose("write2File")
        } catch (e: Throwable) {
            Logz.tag(TAG).verbose(e.message)
        }
    }
}
