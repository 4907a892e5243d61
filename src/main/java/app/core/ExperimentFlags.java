/*
 * Fetches experiment flags from the flag service, stores them through SPHelper and hands them to a
 * Callback as an ExperimentResult. Background refreshes go through fetchFromServer, which runs a
 * direct request on a single worker thread and passes the body to parseResponse; callback requests
 * go through loadFlags and requestFlags, where a delayed TimeoutTask races the asynchronous HTTP
 * reply handled by FlagCallback and onResponse. Both paths compare the raw body with sourceFlags,
 * and only a changed body is reshaped by processFlags, saved under the key loadLocalFlags reads,
 * and announced to ExperimentCache, ExperimentStore and EditorSession. Version numbers and the
 * last raw body are shared static state.
 */
package app.core;

import android.os.Handler;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tracker.AdhocTracker;
import app.tracker.Callback;
import app.core.api.ExperimentResult;
import common.util.JsonUtils2;
import app.sdk.util.Keep2;

@Keep2
public class ExperimentFlags {

    /**
     * One worker thread, so background fetches run one after another; fetchTask remembers the
     * latest submission so fetchFromServer can skip while it is still pending or running.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    public static Future fetchTask = null;

    /**
     * Raw body of the last saved response, compared as a string to detect changes; null means it
     * is reloaded from storage before the next comparison.
     */
    public static String sourceFlags;
    /**
     * currentVersionNumber is the saved version, latestVersionNumber the newest one recorded by
     * checkNewVersion and written out by saveVersionNumber.
     */
    public static long currentVersionNumber;
    public static long latestVersionNumber;

    static {
        // Loaded once when the class is initialised; 0 when nothing has been saved.
        currentVersionNumber = SPHelper.getLong("current_version_number", 0);
    }


    /**
     * 从服务器拉取数据
     */
    public static void fetchFromServer() {
        // A fetch that has not finished makes this call a no-op rather than queueing a second
        // request.
        if (fetchTask != null && !fetchTask.isDone()) {
            // 上一次调用还没完成
            return;
        }

        AppForeground.trace("Flag", "Get server data", "start");
        fetchTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!NetworkUtils.isNetworkAvailable(AdhocTracker.context)) {
                        AppForeground.trace("Flag", "Get server data", "没有网络连接");
                        return;
                    }


                    // Only the process whose name equals the package name fetches; other processes
                    // of the app, or a missing context, return here.
                    if (AdhocTracker.context == null ||
                            !AdhocTracker.context.getPackageName().equals(Utils.getProcessName(AdhocTracker.context, android.os.Process.myPid()))) {
                        AdhocLog.log("sub process get flag");
                        return;
                    }

                    // execute returns the response directly, so parsing and saving run on this
                    // worker thread.
                    HttpResponse response = ExperimentFlags.createFlagRequest();
                    parseResponse(HttpClient.extractBody(response));
                } catch (Throwable e) {
                    AdhocLog.logThrowable(e);
                }
            }
        });
    }

    /**
     * 加载实验参数
     *
     * @param timeout  超时时间
     * @param callback 实验回调
     */
    public static void loadFlags(final int timeout, final Callback callback) {
        // Local flags win: when any are stored, the callback gets them at once and a refresh may
        // be started through ExperimentCache.fetchIfNeeded; only with nothing stored does the
        // caller wait on a network request.
        final Handler handler = TaskRunner.getInstance().getHandler();
        // 有本地数据需要使用本地
        final JSONObject localFlags = ExperimentFlags.loadLocalFlags();
        if (localFlags != null) {
            // Passing null makes deliverResult read local flags again when the posted task runs,
            // not the copy loaded here.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 立刻回调给用户
                    ExperimentFlags.deliverFlags(null, callback);
                }
            });
            ExperimentCache.getInstance().fetchIfNeeded();
            return;
        }

        ExperimentFlags.requestFlags(timeout, callback);
    }

    /**
     * Http请求回调
     */
    public static class FlagCallback implements HttpCallback {

        public Handler handler;
        public TimeoutTask task;
        public Callback callback;

        public FlagCallback(Handler handler, TimeoutTask task, Callback callback) {
            this.handler = handler;
            this.task = task;
            this.callback = callback;
        }

        @Override
        public void onSuccess(HttpRequest2 request, HttpResponse response) {
            // The body is read here and every check against the timeout is left to onResponse.
            String responseBody = response.body().string();
            onResponse(handler, request, task, responseBody, callback);
        }

        @Override
        public void onFailure(HttpRequest2 request, HttpResponse response) {
            AppForeground.trace("Flag", "Get server data", HttpResponse.getMessage(response));
            // A null task, or one that has already fired and delivered, means the callback is not
            // called again.
            if (task == null || TimeoutTask.isDone(task)) {
                // 如果已经回调过了，就不需要再回调
                return;
            }

            // Cancels the pending timeout so the callback receives a single delivery of local
            // flags.
            handler.removeCallbacks(task);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdhocLog.debug("testTimeout", "onfail" + "   " + System.currentTimeMillis());
                    ExperimentFlags.deliverFlags(null, callback);
                }
            });
        }
    }

    /**
     * 超时回调
     */
    public static class TimeoutTask implements Runnable {

        public HttpRequest2 request;
        public Callback callback;
        /**
         * Set when this task runs; FlagCallback, onResponse and completeRequest check it so a
         * reply arriving after the deadline does not deliver a second time.
         */
        public boolean done = false;

        public TimeoutTask(HttpRequest2 request, Callback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                AdhocLog.debug("testTimeout", "回调完成时间：" + System.currentTimeMillis());
                done = true;
                JSONObject flags = null;
                // request.getResult() holds flags only if completeRequest already ran for this
                // request; otherwise null makes deliverFlags fall back to stored flags.
                if (request != null) {
                    flags = request.getResult();
                }
                deliverFlags(flags, callback);
            } catch (Throwable e) {
                AdhocLog.logThrowable(e);
            }
        }

        public static boolean isDone(TimeoutTask task) {
            return task.done;
        }
    }


    /* ************************* 功能方法 ************************* */

    /**
     * 缓存, 发送结果给客户端
     */
    public static void deliverFlags(JSONObject flags, Callback callback) {
        deliverResult(flags, callback);
    }

    public static void completeRequest(HttpRequest2 request, TimeoutTask task, final JSONObject json,
                                       Handler handler, final Callback callback) {
        request.setResult(json);
        // Delivery is posted only while the deadline has not passed; after it, the caller already
        // got a result from TimeoutTask and the flags are only kept on the request and in storage.
        if (task != null && !TimeoutTask.isDone(task)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdhocLog.debug("testTimeout", "onSuccess" + System.currentTimeMillis());
                    ExperimentFlags.deliverFlags(json, callback);
                }
            });
        }
    }

    /**
     * Any differing number counts as new, lower ones too: with 5 saved, 7 or 3 both return true,
     * set the persistent new-flag marker and become latestVersionNumber until saveVersionNumber
     * stores it.
     */
    public static boolean checkNewVersion(long newVersionNumber) {
        boolean hasNewFlags = (newVersionNumber != currentVersionNumber);
        if (hasNewFlags) {
            SPHelper.putBoolean("is_get_new_flag", true);
            latestVersionNumber = newVersionNumber;
        }

        return hasNewFlags;
    }


    /**
     * 解析 http 回调回来的数据
     */
    public static void parseResponse(String responseBody) {
        // An empty or null body leaves stored flags untouched and ends after tracing.
        if (TextUtils.isEmpty(responseBody)) {
            AppForeground.trace("Flag", "Get server data", "The http response body is null");
            deliverLocalFlags(null);
            return;
        }

        try {
            JSONObject flags = new JSONObject(responseBody);
            AdhocTracker.trackEvent("Event-GET_EXPERIMENT_FS_FLAGS", 1);

            // parse to experiment
            if (sourceFlags == null) {
                // content process
                sourceFlags = SPHelper.getString("source_flags", "");
            }

            // Identical raw text means nothing is saved again and only the new-flag marker is
            // cleared; a changed body is stored raw first, then reshaped by processFlags for the
            // store and EditorSession.
            if (!sourceFlags.equals(responseBody)) {
                // source flags
                SPHelper.putString("source_flags", responseBody);
                sourceFlags = responseBody;

                // Marking stale before saving makes ExperimentCache reload from storage on its
                // next getFlags instead of serving its ten-second memory copy.
                ExperimentCache.getInstance().markStale();
                JSONObject saveFlags = processFlags(flags);
                saveVersionNumber();
                ExperimentStore.getInstance().updateFlags(saveFlags);
                SPHelper.putBoolean("is_get_new_flag", false);
                EditorSession.onFlagsUpdated(saveFlags);
                AppForeground.traceSuccess("Flag", "Get server data");
            } else {
                AdhocLog.log("same flags return");
                SPHelper.putBoolean("is_get_new_flag", false);
            }
        } catch (JSONException e) {
            AppForeground.trace("Flag", "Get server data", e.toString());
            deliverLocalFlags(null);
        } catch (Throwable e) {
            AdhocLog.logThrowable(e);
        } finally {
            AppForeground.traceEnd("Flag", "Get server data", "End.");
        }
    }


    /**
     * 查询flag
     *
     * @param timeout  超时时间
     * @param callback 实验回调
     */
    public static void requestFlags(int timeout, final Callback callback) {
        // 检测网络
        if (!NetworkUtils.isNetworkAvailable(AdhocTracker.context)) {
            // Without a network the callback still gets a result, posted with stored flags or an
            // empty one.
            TaskRunner.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ExperimentFlags.deliverFlags(null, callback);
                }
            });
            return;
        }

        // 设置超时
        JSONObject params = RequestParams.getInstance(AdhocTracker.context).toJson();
        // The HTTP timeout is one second longer than the callback deadline; e.g. timeout 3000
        // delivers via TimeoutTask at 3000 ms while the request may still succeed up to 4000 ms
        // and save fresh flags for later reads.
        HttpRequest2 request = HttpRequest2.create()
                .url("https://experiment.flagservice.example/get_flags_async")
                .body(JsonUtils2.toJsonString(params))
                .timeout(timeout + 1000);
        AdhocLog.debug("testTimeout", "回调开始时间：" + System.currentTimeMillis());
        TimeoutTask task = new TimeoutTask(request, callback);
        // Posted before enqueueing; a response that arrives first removes it in onResponse or
        // onFailure.
        TaskRunner.getInstance().postDelayed(task, timeout);
        HttpClient.getInstance()
                .enqueue(request, new FlagCallback(TaskRunner.getInstance().getHandler(), task, callback));
    }

    /**
     * 云控请求到的数据处理：缓存，格式化，通知客户端
     */
    public static void onResponse(Handler handler,
                                  HttpRequest2 request,
                                  TimeoutTask task,
                                  String responseBody,
                                  Callback callback) {

        // An empty body after the deadline is ignored; before it, the timeout is cancelled and
        // stored flags are delivered.
        if (TextUtils.isEmpty(responseBody)) {
            AppForeground.trace("Flag", "Get server data", "The http response body is null");
            if (task != null) {
                if (TimeoutTask.isDone(task)) {
                    return;
                }
                handler.removeCallbacks(task);
            }
            deliverLocalFlags(callback);
            return;
        }
        try {
            // Cancelling first keeps TimeoutTask from firing while the body is parsed and saved.
            if (task != null && !TimeoutTask.isDone(task)) {
                handler.removeCallbacks(task);
            }
            long startTime = System.currentTimeMillis();

            JSONObject flags = new JSONObject(responseBody);

            // content process
            if (sourceFlags == null) {
                sourceFlags = SPHelper.getString("source_flags", "");
            }

            // Unlike parseResponse, the callback is answered on both branches through
            // completeRequest, with the parsed response rather than the reshaped copy written to
            // storage.
            if (!sourceFlags.equals(responseBody)) {
                // source flags
                SPHelper.putString("source_flags", responseBody);
                sourceFlags = responseBody;

                ExperimentCache.getInstance().markStale();
                JSONObject sharePrefFlags = processFlags(flags);
                ExperimentStore.getInstance().updateFlags(sharePrefFlags);
                saveVersionNumber();

                AdhocTracker.trackEvent("Event-GET_EXPERIMENT_FS_FLAGS", 1);
                // 每次更新消重
                SPHelper.putBoolean("is_get_new_flag", false);

                AdhocLog.debug("testTimeout", "本地操作耗时间：" + (System.currentTimeMillis() - startTime));
                completeRequest(request, task, flags, handler, callback);
                EditorSession.onFlagsUpdated(sharePrefFlags);
                AppForeground.traceSuccess("Flag", "Get server data");
            } else {
                AdhocLog.log("same flags return");
                completeRequest(request, task, flags, handler, callback);

                // 每次更新消重
                SPHelper.putBoolean("is_get_new_flag", false);
                AdhocTracker.trackEvent("Event-GET_EXPERIMENT_FS_FLAGS", 1);
            }

        } catch (JSONException e) {
            AppForeground.trace("Flag", "Get server data", e.toString());
            // Bad JSON falls back to stored flags unless the deadline already delivered.
            if (task == null || !TimeoutTask.isDone(task)) {
                deliverLocalFlags(callback);
            }
        } finally {
            AppForeground.traceEnd("Flag", "Get server data", "End.");
        }
    }

    /**
     * 发送本地缓存实验参数
     */
    public static void deliverLocalFlags(Callback callback) {
        deliverResult(null, callback);
    }

    /**
     * 处理 flags
     */
    public static JSONObject processFlags(JSONObject result) throws JSONException {
        // Round-trips through a string to get a deep copy, so edits below leave the caller's
        // object unchanged.
        JSONObject copyResult = new JSONObject(JsonUtils2.toJsonString(result));

        // Serialized visual pairs already stored; an experiment id found anywhere in this text
        // counts as seen.
        JSONArray listedVisualPairs = ExperimentStore.getInstance().getVisualPairs();

        String cachedVisualPairs = "";
        if (listedVisualPairs != null) {
            cachedVisualPairs = JsonUtils2.toJsonString(listedVisualPairs);
        }

        // The visual-experiment entry of the flags object is stored separately, defaulting to
        // "{}", then removed below from the copy that loadLocalFlags will read.
        JSONObject saveFlags = copyResult.optJSONObject("flags");
        if (saveFlags != null) {
            String allAutoExp = saveFlags.optString("__visualexperiment__", "{}");
            SPHelper.putString("adhoc_abtest_flags_auto_visual", allAutoExp);
        }

        // Without a flags object nothing more is saved and null is returned, so adhoc_abtest_flags
        // keeps its previous value.
        if (saveFlags == null) {
            return null;
        }

        // 在本地缓存时将特殊key去掉
        saveFlags.remove("__visualexperiment__");

        // 检测auto experiment
        boolean needTrackUV = false;
        boolean hasCodeExperiment = false;
        JSONArray experimentArray = copyResult.optJSONArray("experiments");
        // Each experiment's list of flag names is replaced by single-key objects: a visual
        // experiment becomes [{"__visualexperiment__":true}], others map every name to false, e.g.
        // ["a","b"] becomes [{"a":false},{"b":false}].
        for (int i = 0; i < experimentArray.length(); ++i) {
            JSONObject experiment = experimentArray.optJSONObject(i);
            String expId = experiment.optString("id");
            JSONArray flags = experiment.optJSONArray("flags");
            JSONArray pairs = new JSONArray();
            // Visual detection is a substring test on the serialized flags list.
            if (JsonUtils2.toJsonString(flags).contains("__visualexperiment__")) {
                JSONObject pair = new JSONObject();
                pair.put("__visualexperiment__", true);

                // 只有未缓存过的可视化实验才需要统计 UV
                boolean experimentNeedsTrack = true;
                if (!TextUtils.isEmpty(cachedVisualPairs)
                        && cachedVisualPairs.contains(expId)) {
                    experimentNeedsTrack = false;
                } else {
                    // An unseen visual experiment sets the persistent track-UV marker, which
                    // isAutoExpNeedTrackUv reads and resetAutoExpNeedTrackUv clears.
                    saveAutoExpNeedTrackUv();
                }

                pairs.put(pair);
                // Overwritten per visual experiment, so the saved adhoc_has_auto_experiment
                // reflects the last visual experiment in the array.
                needTrackUV = experimentNeedsTrack;
            } else {
                for (int j = 0; j < flags.length(); ++j) {
                    // Set only when a non-visual experiment has at least one flag.
                    hasCodeExperiment = true;
                    JSONObject pair = new JSONObject();
                    pair.put(flags.getString(j), false);
                    pairs.put(pair);
                }
            }

            experiment.put("flags", pairs);
        }

        copyResult.put("adhoc_has_auto_experiment", needTrackUV);
        copyResult.put("adhoc_has_code_experiment", hasCodeExperiment);
        // This string is what loadLocalFlags parses, so stored flags have the reshaped form plus
        // the two marker fields.
        SPHelper.putString("adhoc_abtest_flags", JsonUtils2.toJsonString(copyResult));
        AdhocLog.info("FlagUtils", "saveSharePrefFlags -------- adhoc_abtest_flags = " + JsonUtils2.toJsonString(copyResult));

        return copyResult;
    }

    /**
     * 发送结果给客户端
     */
    public static void deliverResult(JSONObject remoteFlags, Callback callback) {
        // No callback means no work; otherwise null flags are replaced by stored ones, and with
        // none stored an empty result is sent, always with status EXPERIMENT_OK.
        if (callback == null) {
            return;
        }

        if (remoteFlags == null) {
            remoteFlags = ExperimentFlags.loadLocalFlags();
        }


        ExperimentResult er = null;
        if (remoteFlags == null) {
            er = ExperimentResult.empty();
        } else {
            er = new ExperimentResult(remoteFlags);
        }
        er.setStatus("EXPERIMENT_OK");
        callback.onResult(er);
    }

    /**
     * ======================================auto experiment methods===========================================
     */
    public static boolean isAutoExpNeedTrackUv() {
        AdhocLog.info("FlagUtils", "checkAutoExpNeedTrackerUV -------- ");
        return SPHelper.getBoolean("adhoc_is_need_track_uv_atuo", false);
    }

    public static void saveAutoExpNeedTrackUv() {
        AdhocLog.info("FlagUtils", "saveAutoExpNeedTrackerUV -------- ");
        SPHelper.putBoolean("adhoc_is_need_track_uv_atuo", true);
    }

    public static void resetAutoExpNeedTrackUv() {
        AdhocLog.info("FlagUtils", "resetAutoExpNeedTrackerUV -------- ");
        SPHelper.putBoolean("adhoc_is_need_track_uv_atuo", false);
    }

    /**
     * Returns null when nothing is stored or the text is not valid JSON, which callers treat as
     * having no local flags.
     */
    public static JSONObject loadLocalFlags() {
        String flags = SPHelper.getString("adhoc_abtest_flags", "");
        if (TextUtils.isEmpty(flags)) {
            return null;
        }

        try {
            return new JSONObject(flags);
        } catch (JSONException e) {
            AdhocLog.logException(e);
        }

        return null;
    }

    public static JSONObject loadAutoVisualFlags() {
        String customExpString = SPHelper.getString("adhoc_abtest_flags_auto_visual", "");
        if (TextUtils.isEmpty(customExpString)) {
            return null;
        }
        try {
            return new JSONObject(customExpString);
        } catch (JSONException e) {
            AdhocLog.logException(e);
        }

        return null;
    }

    public static boolean hasNoLocalFlags() {
        return ExperimentFlags.loadLocalFlags() == null;
    }

    /**
     * Forces the next response comparison to reload the raw body from storage.
     */
    public static void clearSourceFlags() {
        sourceFlags = null;
    }

    public static HttpResponse createFlagRequest() {
        JSONObject param = RequestParams.getInstance(AdhocTracker.context).toJson();
        // Unlike requestFlags, this request asks for gzip and sets no timeout of its own.
        HttpRequest2 request = HttpRequest2.create()
                .body(JsonUtils2.toJsonString(param))
                .encoding("gzip")
                .url("https://experiment.flagservice.example/get_flags_async");
        return HttpClient.getInstance().execute(request);
    }

    public static void saveVersionNumber() {
        SPHelper.putLong("current_version_number", latestVersionNumber);
        currentVersionNumber = latestVersionNumber;
    }


}
