/*
 * Static getters and setters over PrefsUtil for the update flow's saved state: newest known
 * version, download progress, apk size and the version being downloaded. Each pair reads and
 * writes one key and has its own default for when the key is absent.
 */
package update.support;

import app.storage.kv.prefs.PrefsUtil;

public class UpdatePreferences {

    /**
     * These key strings are what gets stored, so renaming one strands any value saved under the
     * old key.
     */
    public static final String KEY_NEWEST_VERSION = "updateversion_key_newest_version";
    public static final String KEY_LAST_CHECK_TIME = "updateversion_key_last_check_vertion_time";
    public static final String KEY_CHECK_TIME = "updateversion_key_check_vertion_time";
    public static final String KEY_APK_DOWNLOAD_PROGRESS = "updateversion_key_apk_download_progress";
    public static final String KEY_APK_SIZE = "updateversion_key_apk_size";
    public static final String KEY_DOWNLOADING_VERSION = "updateversion_key_downloading_version";

    /**
     * Default for getApkSize, so -1 means no size has been saved yet, unlike the progress and
     * version getters, which default to 0.
     */
    public static final int INVALID_VALUE = -1;

    public static String getNewestVersion() {
        return PrefsUtil.getString(KEY_NEWEST_VERSION, "");
    }

    public static void setNewestVersion(String version) {
        PrefsUtil.putString(KEY_NEWEST_VERSION, version);
    }

    public static int getApkDownloadProgress() {
        // Returns 0 both when nothing is saved and when the saved progress is 0.
        return PrefsUtil.getInt(KEY_APK_DOWNLOAD_PROGRESS, 0);
    }

    public static void setApkDownloadProgress(int progress) {
        PrefsUtil.putInt(KEY_APK_DOWNLOAD_PROGRESS, progress);
    }

    public static long getApkSize() {
        return PrefsUtil.getLong(KEY_APK_SIZE, INVALID_VALUE);
    }

    public static void setApkSize(long size) {
        PrefsUtil.putLong(KEY_APK_SIZE, size);
    }

    public static int getDownloadingVersion() {
        return PrefsUtil.getInt(KEY_DOWNLOADING_VERSION, 0);
    }

    public static void setDownloadingVersion(int version) {
        PrefsUtil.putInt(KEY_DOWNLOADING_VERSION, version);
    }

}
