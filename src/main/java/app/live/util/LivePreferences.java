/*
 * Reads and writes live-room settings in two SharedPreferences files. Most entries live in a file
 * named after the app's preferences name plus _live, reached through getPreferences, which caches
 * it behind a SoftReference. The call switch, publish save and notify flags, publishing living id,
 * background music tab, ASMR tutorial flag and call list refresh time use the app's main
 * preferences file, opened on every call. Writes to the _live file use apply, and writes to the
 * main file use commit. Per-room flags put the live id into the key, so each room keeps its own
 * value.
 */
package app.live.util;

import android.content.SharedPreferences;

import app.util.AppPrefs;

import sdk.platform.AppContext;
import util.log.Logger2;

import java.lang.ref.SoftReference;

public class LivePreferences {
    /**
     * PK 开关
     */
    public static final String PK_SWITCH_KEY = "live_pk_switch";

    /**
     * 收听收看
     */
    public static final String CALL_SWITCH_KEY = "live_call_switch";

    /**
     * 伴音Tab
     */
    public static final String BG_MUSIC_TAB_KEY = "live_bg_music_tab";


    /**
     * 伴音音效新功能标记
     */
    public static final String SOUND_CONSOLE_IS_NEW_KEY = "live_sound_console_is_new";
    /**
     * 伴音音效监听标记
     */
    public static final String SOUND_CONSOLE_LISTEN_EFFECT_KEY = "live_sound_console_listen_effect";


    /**
     * 发布直播页面保存
     */
    public static final String PUB_LIVE_SAVE_KEY = "pub_live_is_save";
    /**
     * 发布直播页面通知
     */
    public static final String PUB_LIVE_NOTIFY_KEY = "pub_live_is_notify";

    /**
     * ASMR直播间引导Tip显示标记
     */
    public static final String ASMR_TUTORIAL_SHOWN_KEY = "LIVE_ASMR_TUTORIAL_IS_SHOWN";

    /**
     * 主播是否在直播
     */
    public static final String IS_LIVING_KEY = "live_is_living";

    /**
     * 开播ID
     */
    public static final String PUB_LIVING_ID_KEY = "pub_living_id";

    /**
     * 最近使用的音效类型
     */
    public static final String SOUND_CONSOLE_EFFECT_TYPE_KEY = "live_sound_console_effect_type";

    /**
     * 收听收看列表刷新时间
     */
    public static final String CALL_LIST_REFRESH_TIME_KEY = "live_call_list_refresh_time";

    /**
     * 显示首次进入弹幕小贴士气泡
     */
    public static final String OPEN_TIPS_BUBBLE_KEY = "live_open_tips_bubble";
    /**
     * 显示左右侧滑引导 Tip
     */
    private static final String SLIDE_TIP_KEY = "liveSlideTip";
    /**
     * 位置数据
     */
    public static final String LOCATION_DATA_KEY = "live_location_data";
    /**
     * 直播主Tab时间
     */
    private static final String LIVE_MAIN_TAB_TIME_PREFERENCES_KEY = "live_main_tab_time_preference";
    /**
     * Soft reference so the instance may be reclaimed under memory pressure; getPreferences
     * reopens and re-caches it when the reference is null or cleared.
     */
    public static SoftReference<SharedPreferences> cachedPreferences;

    /**
     * apply writes in the background, so a read right after sees the new value in memory while the
     * disk write may still be pending.
     */
    public static void setBooleanPref(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void setStringPref(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void setIntPref(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void removePref(String key) {
        getPreferences().edit().remove(key).apply();
    }

    public static void setBanMode(long liveId, boolean isBanMode) {
        // The key embeds the live id, for example liveId 42 gives live_42_ban_mode, so each room
        // keeps a separate flag.
        setBooleanPref("live_" + liveId + "_ban_mode", isBanMode);
    }

    /**
     * 获取开启全体禁言
     */
    public static boolean isBanMode(long liveId, boolean defaultBanMode) {
        // Reads the key setBanMode writes; the caller's default is used when that room has no
        // stored value.
        return getBooleanWithDefault("live_" + liveId + "_ban_mode", defaultBanMode);
    }

    public static void setPking(long liveId, boolean isPking) {
        // Same per-room scheme with _is_pking, written through edit2 and apply to the _live file.
        edit2().putBoolean("live_" + liveId + "_is_pking", isPking).apply();
    }

    public static boolean isPking(long liveId, boolean defaultBanPking) {
        return getBooleanWithDefault("live_" + liveId + "_is_pking", defaultBanPking);
    }

    public static void setCallSwitch(boolean isOpen) {
        // Main preferences file rather than _live; commit writes synchronously. isCallSwitch reads
        // the same file with a default of false.
        AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).edit().putBoolean(CALL_SWITCH_KEY, isOpen).commit();
    }

    public static boolean isCallSwitch() {
        return AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).getBoolean(CALL_SWITCH_KEY, false);
    }

    public static void setPubSave(boolean isSave) {
        AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).edit().putBoolean(PUB_LIVE_SAVE_KEY, isSave).commit();
    }

    public static boolean isPubSave() {
        // Defaults to true when never stored; isPubNotify does the same.
        return AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).getBoolean(PUB_LIVE_SAVE_KEY, true);
    }

    public static void setPubNotify(boolean isNotify) {
        AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).edit().putBoolean(PUB_LIVE_NOTIFY_KEY, isNotify).commit();
    }

    public static boolean isPubNotify() {
        return AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).getBoolean(PUB_LIVE_NOTIFY_KEY, true);
    }


    public static void setPubLivingId(long livingId) {
        AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).edit().putLong(PUB_LIVING_ID_KEY, livingId).commit();
    }

    public static long getPubLivingId() {
        // Returns 0 when no living id has been stored.
        return AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).getLong(PUB_LIVING_ID_KEY, 0);
    }

    public static void setBgMusicTab(int whichTab) {
        AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).edit().putInt(BG_MUSIC_TAB_KEY, whichTab).commit();
    }

    public static int getBgMusicTab() {
        return AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).getInt(BG_MUSIC_TAB_KEY, 0);
    }

    public static void setSoundConsoleIsNew(long liveId, boolean isNew) {
        // The id is prepended with no separator, for example 7 gives 7live_sound_console_is_new.
        setBooleanPref(liveId + SOUND_CONSOLE_IS_NEW_KEY, isNew);
    }

    public static void setListenEffect(boolean isListen) {
        setBooleanPref(SOUND_CONSOLE_LISTEN_EFFECT_KEY, isListen);
    }

    public static boolean isListenEffect() {
        return getBooleanWithDefault(SOUND_CONSOLE_LISTEN_EFFECT_KEY, false);
    }


    public static void setLiving(boolean isLive) {
        setBooleanPref(IS_LIVING_KEY, isLive);
    }

    public static boolean isLiving() {
        return getBooleanWithDefault(IS_LIVING_KEY, false);
    }


    public static void setSoundConsoleEffectType(int lastType) {
        setIntPref(SOUND_CONSOLE_EFFECT_TYPE_KEY, lastType);
    }

    public static int getSoundConsoleEffectType() {
        return getIntWithDefault(SOUND_CONSOLE_EFFECT_TYPE_KEY, 0);
    }

    /**
     * Returns the cached instance while the soft reference still holds it; otherwise opens the
     * _live-suffixed file with mode 0 and stores a new reference to it.
     */
    public static SharedPreferences getPreferences() {
        SoftReference<SharedPreferences> softReference = cachedPreferences;
        SharedPreferences cached = softReference != null ? softReference.get() : null;
        if (cached != null) {
            return cached;
        } else {
            SharedPreferences preferencesByName = AppPrefs.getPreferencesByName(AppContext.getPreferencesName() + "_live", 0);
            cachedPreferences = new SoftReference<>(preferencesByName);
            return preferencesByName;
        }
    }

    public static long getCallListRefreshTime() {
        // Read from the main file, not _live, with 0 when absent.
        return AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).getLong(CALL_LIST_REFRESH_TIME_KEY, 0L);
    }

    /**
     * 保存开启输入框时首次进入气泡时间戳
     */
    public static void setTipsBubbleTime(long time) {
        getPreferences().edit().putLong(OPEN_TIPS_BUBBLE_KEY, time).apply();
    }

    /**
     * 获取开启首次进入气泡时间戳
     */
    public static long getTipsBubbleTime() {
        // Returns 0 when no timestamp has been saved.
        return getPreferences().getLong(OPEN_TIPS_BUBBLE_KEY, 0);
    }

    /**
     * 是否显示侧滑引导
     */
    public static void setSlideTip(boolean slideTip) {
        // Any exception from opening or editing is logged and swallowed, so callers never see a
        // failure and the value may simply not be saved.
        try {
            getPreferences().edit().putBoolean(SLIDE_TIP_KEY, slideTip).apply();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * 是否显示了侧滑引导，读取失败时返回 true
     *
     * @see #setSlideTip(boolean)
     */
    public static boolean isSlideTip() {
        boolean isNewUserGuide;
        try {
            // An absent key reads as false; only an exception makes the method return true.
            isNewUserGuide = getPreferences().getBoolean(SLIDE_TIP_KEY, false);
        } catch (Exception e) {
            Logger2.error(e);
            isNewUserGuide = true;
        }
        return isNewUserGuide;
    }

    public static void setAsmrTutorialShown() {
        // Only ever writes true; removePref cannot clear it because it edits the _live file, not
        // the main one.
        AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).edit().putBoolean(ASMR_TUTORIAL_SHOWN_KEY, true).commit();
    }

    public static boolean isAsmrTutorialShown() {
        return AppPrefs.getPreferencesByName(AppContext.getPreferencesName(), 0).getBoolean(ASMR_TUTORIAL_SHOWN_KEY, false);
    }

    public static void setMainTabTime(long time) {
        Logger2.log("TAB - updateLiveTabTimePreferences call currentTimeMillis = %s", time);
        try {
            // Guarded like setSlideTip; getMainTabTime has no guard, so a failure there
            // propagates, and it returns 0 when nothing is stored.
            getPreferences().edit().putLong(LIVE_MAIN_TAB_TIME_PREFERENCES_KEY, time).apply();
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public static long getMainTabTime() {
        long time = getPreferences().getLong(LIVE_MAIN_TAB_TIME_PREFERENCES_KEY, 0);
        Logger2.log("TAB - getLiveTabTimePreferences call currentTimeMillis = %s", time);
        return time;
    }

    public static String getStringWithDefault(String key, String def) {
        // These typed getters all read the _live file, never the main file.
        return getPreferences().getString(key, def);
    }

    public static boolean getBooleanWithDefault(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static long getLongWithDefault(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static int getIntWithDefault(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    /**
     * Returns a fresh editor on the _live file; changes persist only after the caller applies or
     * commits it.
     */
    public static SharedPreferences.Editor edit2() {
        return getPreferences().edit();
    }

    public static void setLongPref(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static String getString2(String key) {
        // Null when the key is absent.
        return getStringWithDefault(key, null);
    }

    public static boolean getBoolean3(String key) {
        return getBooleanWithDefault(key, false);
    }

    public static int getInt2(String key) {
        // -1 when absent, so a stored 0 can be told apart from a missing key.
        return getIntWithDefault(key, -1);
    }
}
