/*
 * Queues analytics records on a background executor, stores them in per-process caches and uploads
 * them in batches. track asks statsStore how to build a record, and sendStats builds it and saves
 * each entry: entries without custom parameters become lines in the increment cache, while the
 * rest are grouped in a JSON cache keyed by the merged parameter map. trySendSync then checks the
 * network and the send rules and flushes both caches, grouping records by clientId and posting at
 * most 100 per request. Failed batches are written back through the same save path, and the static
 * flags and timestamps are shared by every caller.
 */
package app.core;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.util.JsonUtils2;
import app.sdk.util.Keep2;

@Keep2
public class TrackerUtils {

    /**
     * Set by forceNextSend(true) and cleared by flushAndReset; while it is true, shouldSend
     * passes.
     */
    public static boolean manualFlush;
    /**
     * Starts at class-load time and moves only through updateLastSendTime, so the interval is
     * measured from the last background flush that fully succeeded.
     */
    public static long lastSendTime = System.currentTimeMillis();// 上次发送对比时间
    /**
     * Starts true, so the first trySendSync passes shouldSend; trySendSync clears it, and nothing
     * here sets it back.
     */
    public static boolean canPush = true;// 是否可以发送
    /**
     * 900000 ms is 15 minutes; with zero, cha >= intervalMillis always holds and lastSendTime is
     * never updated.
     */
    public static long intervalMillis = 900000L;
    public static boolean wifiOnly = false;//发送数据时是否仅在wifi模式

    public static StatsStore statsStore = new StatsStore();

    /**
     * Turns a flat JSON object string back into an ordered map of string values. Invalid JSON is
     * logged and yields an empty map, so failed records from that group later fall back to the
     * plain increment cache.
     */
    public static Map<String, String> parseParams(String key) {
        Map<String, String> customMap = new LinkedHashMap<String, String>();
        try {
            JSONObject json = new JSONObject(key);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String k = iterator.next();
                String v = json.optString(k);
                customMap.put(k, v);
            }
        } catch (JSONException e) {
            TrackerLog.printException(e);
        }
        return customMap;
    }

    /**
     * 恢复缓存
     */
    public static void loadCache() {
        loadCacheFiles();
    }

    public static void loadCacheFiles() {
        // Runs off the caller's thread; every failure, including a null file listing, ends in the
        // Throwable catch.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = TrackerCore.App.context.getFilesDir();
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        if (file != null) {
                            String fileName = file.getName();
                            // Any cache file whose name contains the package name is sent, not
                            // only the one for the current process key, and the file name itself
                            // is used as the cache key.
                            if (fileName.contains(TrackerCore.App.context.getPackageName())) {
                                if (fileName.startsWith("increment_cache_file")) {
                                    sendCacheFile(fileName);
                                } else if (fileName.startsWith("other_increment_cache_file")) {
                                    sendOtherCache(fileName);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    TrackerLog.printThrowable(e);
                }
            }
        });
    }

    public static void track(final String key, final Number value, final Map<String, String> customMap, final String longAttr) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // If getSendType throws, type stays -1 and sendStats still runs; with -1 no branch
                // builds stats, so it only attempts a send.
                int type = -1;
                try {
                    TrackerLog.i("TrackerUtils", "run -------- start");
                    //是否需要发送
                    type = statsStore.getSendType(key);
                    if (type == -1) {
                        return;
                    }
                } catch (Throwable e) {
                    TrackerLog.printThrowable(e);
                }
                sendStats(key, value, customMap, longAttr, type);
                TrackerLog.i("TrackerUtils", "run -------- end");
            }
        });
    }

    public static void sendStats(String name, Number value, Map<String, String> customMap, String longAttr, int sendType) {
        JSONArray stats = null;
        try {
            // Type 1 builds a labelled record only when longAttr is non-empty, type 2 uses every
            // configured stat, and type 0 uses the configs that collectEnabledStats picks for this
            // name. Any other type leaves stats null, which saveArray ignores.
            if (sendType == 1) {
                if (!TextUtils.isEmpty(longAttr)) {
                    stats = StatsDb.getInstance(TrackerCore.App.context).buildStatsWithLabel(name, value, longAttr);
                }
            } else if (sendType == 2) {
                stats = StatsDb.getInstance(TrackerCore.App.context).buildStats(name, value, ConfigManager.getInstance().getAllStats());
            } else if (sendType == 0) {
                JSONArray array = collectEnabledStats(name);
                stats = StatsDb.getInstance(TrackerCore.App.context).buildStats(name, value, array);
            }
            // Every saved entry is tagged with the device id as clientId, which later decides how
            // uploads are grouped.
            String clientId = TrackerCore.App.getDeviceId();
            saveArray(stats, customMap, clientId);
            //立即发送
            trySendSync();
        } catch (Throwable e) {
            TrackerLog.printThrowable(e);
        }
    }

    /**
     * The flag is cleared even when the uploads fail.
     */
    public static void flushAndReset() {
        TrackerUtils.flushIfNeeded();
        manualFlush = false;
    }

    public static void flushIfNeeded() {
        try {
            String incrementKey = "increment_cache_file";
            String otherKey = "other_increment_cache_file";
            // Both keys get the current process key as a suffix, so each process flushes only its
            // own caches here.
            incrementKey += getProcessKey();
            otherKey += getProcessKey();
            //是否完全发送成功,用于是否更新发送时间
            boolean completelySend = sendIncrementFile(incrementKey);
            //是否发送成功
            boolean otherSend = sendOtherData(otherKey);
            // The send time advances only when both caches went out without a failed batch; any
            // failed batch has already been re-saved by this point.
            if (completelySend && otherSend) {
                if (intervalMillis != 0) {
                    updateLastSendTime();
                }
            }
        } catch (Throwable e) {
            TrackerLog.printThrowable(e);
        }
    }

    public static StatsStore getStatsStore() {
        return statsStore;
    }

    /**
     * 获取当前进程的ProcessName
     */
    public static String getProcessKey() {
        String key = Utils.getProcessName(TrackerCore.App.context, android.os.Process.myPid());
        return key;
    }

    //完全发送成功 更新发送时间
    public static void updateLastSendTime() {
        // Foreground flushes leave the timestamp alone; shouldSend passes in the foreground
        // anyway.
        if (!AppForeground.isInForeground() && intervalMillis != 0) {
            lastSendTime = System.currentTimeMillis();
        }
    }

    public static boolean shouldSend() {
        long cha = System.currentTimeMillis() - lastSendTime;
        int sum = countCached("increment_cache_file" + getProcessKey(), "other_increment_cache_file" + getProcessKey());
        TrackerLog.d("TrackerUtils", "cha = " + cha + "///TrackIntervalTime = " + intervalMillis);
        // Any one condition allows a send; for example 5 plain lines plus 2 grouped records make
        // sum 7, which passes even inside the interval.
        return canPush || cha >= intervalMillis || AppForeground.isInForeground() || manualFlush || (sum >= 7);
    }

    public static int countCached(String k1, String k2) {
        int count = 0;
        // Adds the line count of the increment cache to the number of records across all groups of
        // the JSON cache.
        count += CacheStore.getInstance().getCount(TrackerCore.App.context, k1);
        count += countCachedItems(k2);
        return count;
    }

    public static int countCachedItems(String key) {
        CacheStore cacheStore = CacheStore.getInstance();
        // Reads with false here, unlike the flush path, which reads the same key with true.
        JSONObject otherCache = cacheStore.readCacheJson(key, false);
        //如果没有缓存，直接返回
        if (otherCache == null) {
            return 0;
        }
        int count = 0;
        Iterator<String> outerKeys = otherCache.keys();
        while (outerKeys.hasNext()) {
            String outerKey = outerKeys.next();
            // Groups under an empty key are not counted, matching sendOtherData, which skips them
            // too.
            if (TextUtils.isEmpty(outerKey)) {
                continue;
            }
            JSONArray array = otherCache.optJSONArray(outerKey);
            if (array != null) {
                count += array.length();
            }
        }
        return count;
    }

    //按照clientId将报数据进行分组
    public static HashMap<String, ArrayList> groupByClientId(List<String> list) {
        // Records stay strings in their original order within each group. A missing clientId
        // groups under the empty string, because optString returns "", and records that fail to
        // parse are logged and dropped.
        HashMap<String, ArrayList> dataMap = new HashMap<String, ArrayList>();
        if (list.size() == 0) {
            return dataMap;
        }
        int length = list.size();
        for (int i = 0; i < length; i++) {
            try {
                String values = list.get(i);
                JSONObject jsonObject = new JSONObject(values);
                String clientId = jsonObject.optString("clientId");
                List<String> values_list = dataMap.get(clientId);
                if (values_list == null) {
                    values_list = new ArrayList<String>();
                    dataMap.put(clientId, (ArrayList) values_list);
                }
                values_list.add(values);
            } catch (Throwable e) {
                TrackerLog.printThrowable(e);
            }
        }
        return dataMap;
    }

    /**
     * Copies the common params first, then adds the entries of map, which win on equal keys; for
     * example common {a:1} with map {a:2, b:3} gives {a:2, b:3}.
     */
    public static LinkedHashMap<String, String> mergeCommonParams(Map<String, String> map) {
        LinkedHashMap<String, String> common = StatsDb.getInstance(TrackerCore.App.context).getCommonParams();
        LinkedHashMap<String, String> tempMap;
        if (common != null) {
            tempMap = new LinkedHashMap<String, String>(common);
        } else {
            tempMap = new LinkedHashMap<String, String>();
        }
        tempMap.putAll(map);
        return tempMap;
    }

    public static boolean sendCachedList(List<String> list, Map<String, String> customMap) {
        // An empty list counts as full success, so flushIfNeeded can still advance the send time.
        if (list.size() == 0) {
            return true;
        }
        boolean sendTag = true;
        HashMap<String, ArrayList> itemDataMap = groupByClientId(list);
        for (HashMap.Entry<String, ArrayList> entry : itemDataMap.entrySet()) {
            String clientId = entry.getKey();
            List values = entry.getValue();
            int size = values.size();
            if (size == 0) {
                continue;
            }
            // Ceiling of size / 100 in integer arithmetic: 250 records give (249 / 100) + 1 = 3
            // batches, covering 0-100, 100-200 and 200-250.
            int loop = ((size - 1) / 100) + 1;//向上取整
            for (int i = 0; i < loop; i++) {
                List<String> subList = new ArrayList<String>();
                if (loop == 1) {
                    subList.addAll(values.subList(0, values.size()));
                } else if (i == loop - 1) {
                    subList.addAll(values.subList(i * 100, values.size()));
                } else {
                    subList.addAll(values.subList(i * 100, (i + 1) * 100));
                }
                // A null request body is skipped without counting as a failure, so its records are
                // neither sent nor re-saved here.
                JSONObject body = StatsDb.getInstance(TrackerCore.App.context).buildRequest(subList, customMap, clientId);
                // 发送
                if (body != null) {
                    boolean result = sendRequest(body);
                    if (!result) {
                        sendTag = false;
                        // The failed batch is saved again under the same custom params and
                        // clientId, so a later flush retries it.
                        saveFailed(body, customMap, clientId);
                    }
                }
            }
        }
        return sendTag;
    }

    public static boolean sendCacheFile(String incrementKey) {
        return sendIncrementFile(incrementKey);
    }

    //发送自定义属性上报数据
    public static boolean sendOtherCache(String customKey) {
        return sendOtherData(customKey);
    }

    public static boolean sendIncrementFile(String key) {
        // 读取缓存
        CacheStore cacheStore = CacheStore.getInstance();
        // Reads back the records that appendToCache wrote under this key.
        List<String> list = cacheStore.readCacheList(TrackerCore.App.context, key);
        return sendCachedList(list, null);
    }

    public static boolean sendOtherData(String key) {
        boolean sendTag;
        JSONObject otherCache;
        // Only the cache read is locked, on the same monitor saveArray holds while saving, so the
        // read does not interleave with a save; the uploads run outside the lock.
        synchronized (TrackerUtils.class) {
            CacheStore cacheStore = CacheStore.getInstance();
            sendTag = true;
            otherCache = cacheStore.readCacheJson(key, true);
            if (otherCache == null) {
                return sendTag;
            }
        }
        TrackerLog.d("TrackerUtils", "sendOtherData --------- other_cache = " + otherCache);
        Iterator<String> outerKeys = otherCache.keys();
        while (outerKeys.hasNext()) {
            String outerKey = outerKeys.next();
            TrackerLog.d("TrackerUtils", "getOtherData -------- custom key = " + outerKey);
            if (TextUtils.isEmpty(outerKey)) {
                continue;
            }
            // outerKey 转换为 customMap
            Map<String, String> customMap = parseParams(outerKey);
            JSONArray array = otherCache.optJSONArray(outerKey);
            TrackerLog.d("TrackerUtils", "getOtherData -------- tracker = " + array);

            List<String> list = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Elements are turned back into strings so they go through the same clientId
                // grouping as plain cache lines.
                list.add(!(item instanceof JSONObject) ? item.toString() : JsonUtils2.toJsonString(item));
            }
            boolean result = sendCachedList(list, customMap);
            if (!result) {
                // A failure in one group does not stop the remaining groups from being sent.
                sendTag = false;
            }
        }
        return sendTag;
    }

    //强制发送
    public static void forceNextSend(boolean manual) {
        if (manual) {
            // One-shot: shouldSend is true until flushAndReset clears the flag after the next flush.
            manualFlush = true;
        }
    }

    public static void setDebug(boolean enabled) {
        // Sets the Wi-Fi-only rule that isNetworkAllowed reads.
        wifiOnly = enabled;
    }

    public static boolean isNetworkAllowed() {
        if (!wifiOnly) {
            return true;
        }
        return NetworkUtils.isWifiConnected(TrackerCore.App.context);
    }

    public static void sendAsync() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            public void run() {
                trySendSync();
            }
        });
    }

    public static void trySendSync() {
        // With no network at all, nothing is flushed and canPush keeps its value.
        if (!NetworkUtils.isNetworkAvailable(TrackerCore.App.context)) {
            return;
        }
        boolean isCanPush = isNetworkAllowed() && shouldSend();
        TrackerLog.i("TrackerUtils", "sendRequestSync -------- isCanPush = " + isCanPush);
        if (isCanPush) {
            // canPush is cleared before flushing, so later sends depend on the interval,
            // foreground state, manual flag or cache size.
            canPush = false;
            TrackerUtils.flushAndReset();
        }
    }

    public static boolean sendRequest(JSONObject content) {
        TrackerLog.d("TrackerUtils", "send -------- request body = " + content);

        JSONArray statsArray = content.optJSONArray("stats");
        // 上传数据有效性校验
        if (statsArray == null || statsArray.length() == 0) {
            return false;
        }

        try {
            // The whole body is posted with gzip encoding; only a successful response counts as
            // sent, while a null response, a failed status or any thrown error returns false.
            HttpRequest2 request = HttpRequest2.builder()
                    .url("https://tracker.example/tracker")
                    .encoding("gzip")
                    .body(!(content instanceof JSONObject) ? content.toString() : JsonUtils2.toJsonString(content));
            HttpResponse resp = HttpClient.getInstance().execute(request);
            if (resp == null) {
                return false;
            }
            ResponseBody body =  resp.getBody();

            if (resp.isSuccessful()) {
                //响应数据
                TrackerLog.i("TrackerUtils", "send -------- success response result = " + body.getResult());
                return true;
            }
        } catch (Throwable e) {
            TrackerLog.i("TrackerUtils", "send -------- Throw error = " + e.getMessage());
            TrackerLog.printThrowable(e);
        }
        return false;
    }

    //发送失败 缓存
    public static void saveFailed(JSONObject jsonObject, Map<String, String> customMap, String clientId) {
        // Only the stats array of the failed request is re-saved; the next send builds a new
        // request around it.
        JSONArray jsonArray = jsonObject.optJSONArray("stats");
        saveArray(jsonArray, customMap, clientId);
        TrackerLog.d("TrackerUtils", "saveFailedTrackerData = " + jsonObject);
    }

    public static void saveArray(JSONArray jsonArray, Map<String, String> customMap, String clientId) {
        if (jsonArray == null) {
            return;
        }
        // Holds the class monitor across the whole array, so its entries are saved together and
        // sendOtherData's read of the JSON cache waits for them.
        synchronized (TrackerUtils.class) {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                // Elements that are not objects come back null from optJSONObject and are skipped
                // by saveObject.
                JSONObject item = jsonArray.optJSONObject(i);
                saveObject(item, customMap, clientId);
            }
        }
    }

    public static void saveObject(JSONObject object, Map<String, String> customMap, String clientId) {
        if (object == null) {
            return;
        }
        // Records with custom params go to the grouped JSON cache; all others become lines in the
        // increment cache.
        if (customMap == null || customMap.size() == 0) {
            appendToCache(object, clientId);
        } else {
            saveOtherCache(object, customMap, clientId);
        }
    }

    public static void appendToCache(JSONObject object, String clientId) {
        try {
            // Sets clientId on the passed object itself before it is written.
            object.put("clientId", clientId);
        } catch (Throwable e) {
            TrackerLog.printThrowable(e);
        }

        // Appends one newline-terminated JSON line to this process's increment cache.
        CacheStore.getInstance().writeCache(TrackerCore.App.context, "increment_cache_file" + getProcessKey(),
                (!(object instanceof JSONObject) ? object.toString() : JsonUtils2.toJsonString(object)) + "\n");
    }

    public static void saveOtherCache(JSONObject object, Map<String, String> customMap, String clientId) {
        if (object == null) {
            return;
        }
        try {
            object.put("clientId", clientId);
        } catch (Throwable e) {
            TrackerLog.printThrowable(e);
        }

        // Records are grouped by the JSON text of the common params merged with the custom params,
        // and an empty key drops the record.
        String outerKey = Utils.mapToJson(mergeCommonParams(customMap));
        if (TextUtils.isEmpty(outerKey)) {
            return;
        }

        // Reads, extends and rewrites the whole JSON cache for each record; saveArray holds the
        // class lock across this read-modify-write.
        JSONObject otherCache = CacheStore.getInstance().readCacheJson("other_increment_cache_file" + getProcessKey(), true);
        if (otherCache == null) {
            otherCache = new JSONObject();
        }
        JSONArray outerValue = otherCache.optJSONArray(outerKey);
        if (outerValue == null) {
            outerValue = new JSONArray();
        } else {
            // The existing array is removed and put back once the new record has been appended.
            otherCache.remove(outerKey);
        }
        outerValue.put(object);
        try {
            otherCache.put(outerKey, outerValue);
            CacheStore.getInstance().writeOtherCache("other_increment_cache_file" + getProcessKey(), (!(otherCache instanceof JSONObject) ? otherCache.toString() : JsonUtils2.toJsonString(otherCache)));
        } catch (JSONException e) {
            TrackerLog.printException(e);
        }
    }

    public static JSONArray collectEnabledStats(String key) {
        JSONArray array = new JSONArray();
        try {
            // Enabled configs with no filter rule are always included, and the rest only when
            // matches(key) is true. A thrown error returns the names gathered so far.
            for (Map.Entry entry : (Set<Map.Entry>) ConfigManager.getInstance().getStatConfigs().entrySet()) {
                StatConfig config = (StatConfig) entry.getValue();

                if (config.isEnabled()) {
                    if (config.getFilterRule() == null || config.getFilterRule().length() == 0) {
                        array.put(config.getName());
                    } else {
                        if (config.matches(key)) {
                            array.put(config.getName());
                        }
                    }
                }
            }
        } catch (Throwable e) {
            TrackerLog.printThrowable(e);
        }
        return array;
    }
}
