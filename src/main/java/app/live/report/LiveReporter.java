/*
 * Tracks live listening time and mic time in static fields, and writes them to LivePreferences so
 * a duration survives until it is reported as an event. onConnectionStateChanged and
 * onPlayProgress drive the play timer. The first progress while the connection is normal stamps
 * playStartTime, some progress calls save the running time, and a drop to interrupted reports the
 * in-memory duration. reportPlayDurationFromCache sends the stored value instead and then resets
 * everything. reportMicApply starts mic timing and reportMicOff reports it.
 */
package app.live.report;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import live.channel.seat.SourceType;
import app.sensors.EventLogUtils;
import h.d0.a.model.PlayerStateHolder;
import live.fchannel.FChannelSession;
import app.live.room.model.LiveConfig;
import app.live.util.LivePreferences;
import common.util.StringUtils;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live 数据收集类
 */
@Keep2
public class LiveReporter {

    public static final String TAG = "LiveReportUtil";
    /**
     * Sent as "type" in each play-duration event.
     */
    public static int playType = 2;
    /**
     * Wall-clock start of the current listen in milliseconds; 0 means no listen is being timed.
     */
    public static long playStartTime;
    /**
     * Added to the running time in saveDurations when onPlayProgress passes it; this class only
     * ever sets it to 0.
     */
    public static long pendingDuration;
    public static final String KEY_PLAY_DURATION = "live_play_duration";
    public static final String KEY_PLAY_DURATION_LIVE_ID = "live_play_duration_liveid";
    public static final String KEY_PLAY_DURATION_CHANNEL_ID = "live_play_duration_fchannelid";
    public static final String KEY_MIC_DURATION = "live_mic_duration";

    /**
     * The last state passed to onConnectionStateChanged; it starts as interrupted.
     */
    public static int playState = PlayerStateHolder.STATE_INTERRUPT_VALUE;
    public static String source = "others";
    /**
     * Set when a mic apply is reported and cleared by reportMicOff; 0 means mic time is not being
     * tracked.
     */
    public static long micStartTime = 0;


    /**
     * 计算当前播放时长
     */
    public static long getCurrentPlayDuration() {
        // For example, a start at 10,000 with the time now 25,000 gives 15,000 ms; with no start
        // stamped the result is 0.
        return playStartTime > 0 ? System.currentTimeMillis() - playStartTime : 0;
    }

    public static long getChannelIdCache() {
        return LivePreferences.getLongWithDefault(KEY_PLAY_DURATION_CHANNEL_ID, 0);
    }

    public static long getLiveIdCache() {
        return LivePreferences.getLongWithDefault(KEY_PLAY_DURATION_LIVE_ID, 0);
    }

    /**
     * 从 LocalStorage 里面拿取已经存在本地的时长记录
     */
    public static long getCachedPlayDuration() {
        long time = 0;
        // Any exception while reading the preference is swallowed, and 0 is returned.
        try {
            time = LivePreferences.getLongWithDefault(KEY_PLAY_DURATION, 0);
        } catch (Exception e) {
        }
        return time;
    }

    public static String getSource() {
        return source;
    }

    public static boolean isPlaying() {
        return playState == PlayerStateHolder.STATE_NORMAL_VALUE && playStartTime > 0;
    }

    public static void reportPlayDuration(long time) {

        // A zero duration, or a missing stored live or channel id, sends nothing.
        if (time == 0) {
            return;
        }
        long id = getLiveIdCache();
        long fChannelId = getChannelIdCache();
        if (id == 0 || fChannelId == 0) {
            return;
        }
        try {
            JSONObject duration = new JSONObject();
            // The start, end, audio and source fields are always 0; only duration, type and the
            // two ids vary.
            duration.put("endDuration", 0);
            duration.put("audioDuration", 0);
            duration.put("startDuration", 0);
            duration.put("source", 0);
            duration.put("duration", time);
            duration.put("type", playType);
            duration.put("liveId", id);
            duration.put("channelId", fChannelId);
            EventLogUtils.logEvent("EVENT_PLAY_DURATION",
                    JsonUtils2.toJsonString(duration));
        } catch (Exception e) {
            Logz.logException(e);
        }
    }

    public static void reportLiveExposure(long liveId, long channelId) {
        JSONObject duration = new JSONObject();
        try {
            duration.put("liveId", liveId);
            duration.put("channelId", channelId);
            duration.put("source", LiveReporter.getSource());
        } catch (JSONException e) {

        }
        // A JSONException only leaves fields out; the event is still sent.
        EventLogUtils.logEventWithValue("EVENT_LIVE_LIVEHOME_EXPOSURE",
                JsonUtils2.toJsonString(duration), 1, 1);
    }

    public static void reportLiveQuit(long liveId, long channelId, int status) {
        JSONObject duration = new JSONObject();
        try {
            duration.put("liveId", liveId);
            duration.put("channelId", channelId);
            duration.put("status", status);
        } catch (JSONException e) {

        }
        EventLogUtils.logEventWithValue("EVENT_LIVE_QUIT",
                JsonUtils2.toJsonString(duration), 1, 1);
    }

    /**
     * 上麦行为上报
     */
    public static void reportMicApply(int type) {
        try {
            // The mic timer starts before the event is built, so it stays set even if the report
            // fails.
            micStartTime = System.currentTimeMillis();
            JSONObject duration = new JSONObject();
            duration.put("type", type);
            duration.put("liveId", FChannelSession.getInstance().getSequence());
            duration.put("channelId", FChannelSession.getInstance().getChannelId());
            EventLogUtils.logEvent("EVENT_LIVE_LIVEROOM_ENTRANCE_APPLY",
                    JsonUtils2.toJsonString(duration));
        } catch (Exception e) {
            Logz.logException(e);
        }
    }

    /**
     * 下麦行为上报
     */
    public static void reportMicOff() {
        long time = 0;
        // The in-memory timer is used first; when it is 0, the elapsed time last saved by
        // saveDurations is used instead.
        if (micStartTime != 0) {
            time = System.currentTimeMillis() - micStartTime;
        } else {
            long timeFromCache = LivePreferences.getLongWithDefault(KEY_MIC_DURATION, 0);
            time = timeFromCache == 0 ? 0 : timeFromCache;
        }
        if (time <= 0) {
            return;
        }
        long id = getLiveIdCache();
        long fChannelId = getChannelIdCache();
        try {
            JSONObject duration = new JSONObject();
            // Seat index 0 is sent as type 0 and any other seat as type 1.
            duration.put("type", FChannelSession.getInstance().getCurrentUserSeatIndex() == 0 ? 0 : 1);
            duration.put("duration", time);
            duration.put("liveId", id);
            duration.put("channelId", fChannelId);
            EventLogUtils.logEvent("EVENT_LIVE_LIVEROOM_MIC_OFF_RESULT",
                    JsonUtils2.toJsonString(duration));
        } catch (Exception e) {
            Logz.logException(e);
        }
        // Both the timer and the stored mic time are cleared after the attempt, whether or not the
        // event was sent.
        micStartTime = 0;
        LivePreferences.setLongPref(KEY_MIC_DURATION, 0);

    }

    public static void onPlayProgress(long currentChannelId, long liveId, long currentPosition) {
        // The start is stamped only once per listen, at the first progress seen while the
        // connection is normal.
        if (playStartTime == 0 && playState == PlayerStateHolder.STATE_NORMAL_VALUE) {
            playStartTime = System.currentTimeMillis();
            Logz.tag("liveRoom").info("EVENT_PLAY_DURATION 流连上了 记录开始收听的时间");
        }
        // 按固定间隔把收听时长保存到本地
        if (currentPosition / 1000 % LiveConfig.maxAttempts == 0) {
            saveDurations(pendingDuration);
        }

        // The ids are refreshed on every progress call, so a later report, even one taken from
        // cache, carries the current room.
        LivePreferences.setLongPref(KEY_PLAY_DURATION_LIVE_ID, liveId);
        LivePreferences.setLongPref(KEY_PLAY_DURATION_CHANNEL_ID, currentChannelId);
    }

    /**
     * 此方法可以单独进行播放时长上报，且会重置掉播放时长统计。
     */

    public static synchronized void reportPlayDurationFromMemory() {

        // The duration is read and the timer cleared under the lock. The report and the remaining
        // reset run later on the background executor, outside the lock.
        final long duration = getCurrentPlayDuration();
        playStartTime = 0;
        pendingDuration = 0;
        LivePreferences.setLongPref(KEY_PLAY_DURATION, 0);
        // The task keeps the duration captured above. playState may have changed by the time it
        // runs, and the full reset, which also clears the stored ids, happens only if the
        // connection is not normal at that point.
        ThreadExecutor.BACKGROUND.execute(() -> {
            Logz.tag("liveRoom").info("EVENT_PLAY_DURATION 上报直播收听时长打点（从内存中取出来计算）");
            reportPlayDuration(duration);
            if (playState != PlayerStateHolder.STATE_NORMAL_VALUE) {
                resetPlayStats();
            }
        });
    }

    /**
     * 此方法可以单独进行播放时长上报，且会重置掉播放时长统计。
     */
    public static synchronized void reportPlayDurationFromCache() {

        // The lock covers only scheduling; the read happens later on the executor, and
        // resetPlayStats takes the lock itself.
        ThreadExecutor.BACKGROUND.execute(() -> {
            Logz.tag("liveRoom").info("EVENT_PLAY_DURATION 上报直播收听时长打点（从缓存中取）");
            reportPlayDuration(getCachedPlayDuration());
            // The reset follows the report in the same task, so the stored value is cleared only
            // after it has been read.
            resetPlayStats();
        });
    }

    /**
     * 重置所有和播放时长相关的参数，包括本地的存储
     */
    public static synchronized void resetPlayStats() {
        playStartTime = 0;
        pendingDuration = 0;
        playState = PlayerStateHolder.STATE_INTERRUPT_VALUE;
        LivePreferences.setLongPref(KEY_PLAY_DURATION, 0);
        // Clearing the ids makes any later reportPlayDuration send nothing until onPlayProgress
        // stores them again.
        LivePreferences.setLongPref(KEY_PLAY_DURATION_LIVE_ID, 0);
        LivePreferences.setLongPref(KEY_PLAY_DURATION_CHANNEL_ID, 0);
    }

    public static void saveDurations(long pendingDuration) {

        if (isPlaying()) {
            Logz.tag("liveRoom").debug("EVENT_PLAY_DURATION 连接正常");
            // 当前直播时长存储到本地
            long time = pendingDuration + (System.currentTimeMillis() - playStartTime);
            Logz.tag("liveRoom").debug("EVENT_PLAY_DURATION 保存当前直播收听时长到本地  livePlayDuration " + time);
            LivePreferences.setLongPref(KEY_PLAY_DURATION, time);
        }

        // Mic time is saved whatever the play state, so reportMicOff can use it when its in-memory
        // timer is 0.
        if (micStartTime > 0) {
            Logz.tag("liveRoom").debug("KEY_LIVE_MIC_DURATION 保存上麦时长到本地 time:%s", (System.currentTimeMillis() - micStartTime));
            LivePreferences.setLongPref(KEY_MIC_DURATION, System.currentTimeMillis() - micStartTime);
        }
    }

    public static void setSource(@SourceType String fromSource) {
        // An empty source, as StringUtils.isEmpty judges it, falls back to "others".
        source = StringUtils.isEmpty(fromSource) ? "others" : fromSource;

    }

    public static void onConnectionStateChanged(int state) {

        // Only a change to interrupted triggers a report; reaching normal from interrupted just
        // logs, and onPlayProgress stamps the start later.
        if (playState == PlayerStateHolder.STATE_INTERRUPT_VALUE
                && state == PlayerStateHolder.STATE_NORMAL_VALUE) {
            Logz.tag("liveRoom").info("EVENT_PLAY_DURATION 流连上了");

        } else if (state == PlayerStateHolder.STATE_INTERRUPT_VALUE) {
            Logz.tag("liveRoom").info("EVENT_PLAY_DURATION 流断开了 此时触发埋点上报");
            reportPlayDurationFromMemory();
        }
        // The new state is stored after the report is scheduled, so the background task sees
        // whichever state is current when it runs.
        playState = state;
    }
}
