/*
 * Sends live-room telemetry events (reward effects, the publish flow, network and CDN status, and
 * pak package loading) to the RDS agent as named events with flat key/value payloads. Each method
 * builds its payload in one of two ways: a JSONObject serialized by JsonUtils2, or an
 * RdsParamCallback lambda that builds an RdsParam. Most methods post from
 * ThreadExecutor.BACKGROUND, so the caller returns before anything is built. The network
 * reporters, reportPakLoadStart and reportPakUseResult instead post synchronously on the caller's
 * thread. The only shared state is CacheManager's backup file entries, which reportPakUseIfChanged
 * uses so that a repeated pak-use result is reported only once.
 */
package app.live.report.event;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.rds.RDSAgent;
import com.dorvinia.lizhifm.rds.RdsAgent;
import com.dorvinia.lizhifm.rds.RdsParam;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import app.cache.CacheManager;
import app.cache.model.ExpiringEntry;
import app.cache.model.ResourceEntry;
import app.cache.model.FileEntry;
import sdk.platform.AppContext;
import app.core.NetworkUtils;
import common.util.StringUtils;
import util.log.Logger2;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;

import org.json.JSONObject;

/**
 * RDS event reporter for events:
 * 1. 通知服务器打点
 * 2. Pak加载相关
 * 3. 网络情况相关
 * 4. 申请直播间相关
 * 5. 直播间打赏
 */
@Keep2
public class LiveEventReporter {

    /**
     * Powers of two, so any sum of them is distinct: for example 1 + 4 = 5 cannot be confused with
     * 2 alone or with 1 + 2 = 3.
     */
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_FOUR = 4;

    /**
     * 前台 礼物特效播放完成
     */
    public static void reportRewardEffectShowEnd(long processId, long transactionId, int flag, long packageId, int errType, String errMsg) {
        // The lambda captures the arguments and runs later on the background executor, so the JSON
        // is built and posted after this method has already returned.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                // Ids are sent as decimal strings through String.valueOf (123L becomes "123"), not
                // as JSON numbers.
                jsonObject.put("processId", String.valueOf(processId));
                jsonObject.put("transactionId", String.valueOf(transactionId));
                // The flag argument is written under "errType" and the errType argument under
                // "count"; anyone reading the event must follow this exact mapping.
                jsonObject.put("errType", flag);
                jsonObject.put("count", errType);
                jsonObject.put("packId", String.valueOf(packageId));
                jsonObject.put("errMsg", errMsg);
                RDSAgent.postEvent("EVENT_LIVE_REWARD_EFFECT_SHOW_END", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                // Any exception from building or posting is logged and swallowed, so a failed
                // report never reaches the caller.
                Logz.logException(e);
            }
        });
    }


    /**
     * 礼物特效播放结果
     * processId   当前进程标识
     * transactionId
     * errType
     * packId
     * errMsg
     * cost
     * downloadUrl   下载地址
     */
    public static void reportRewardEffectShowResult(long processId, long transactionId, int packId, long errType, long errCode, String errMsg, String downLoadUrl) {
        // Key mapping: packId goes to "errType" as a number, errType to "packId" as a string, and
        // errCode to "cost" as a string.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("processId", String.valueOf(processId));
                jsonObject.put("transactionId", String.valueOf(transactionId));
                jsonObject.put("errType", packId);
                jsonObject.put("packId", String.valueOf(errType));
                jsonObject.put("errMsg", errMsg);
                jsonObject.put("cost", String.valueOf(errCode));
                jsonObject.put("downloadUrl", downLoadUrl);
                // With org.json, putting a null value removes the key, so a null errMsg or
                // downLoadUrl leaves that field out of the payload.
                RDSAgent.postEvent("EVENT_LIVE_REWARD_EFFECT_SHOW_RESULT", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });
    }

    /**
     * 点击发布按钮-发请求
     * operation 操作
     * liveId 直播间id
     */
    public static void reportPublishRequestPublive(int mProcess, long shouldShow) {
        // This uses the callback form: RDSAgent calls the lambda to get the RdsParam. Here
        // mProcess goes under "operation" and shouldShow under "liveId" as a string.
        ThreadExecutor.BACKGROUND.execute(() -> {
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_REQUEST_PUBLIVE", (RdsAgent.RdsParamCallback) () -> RdsParam.create("operation", mProcess)
                    .put("liveId", String.valueOf(shouldShow)));
        });
    }

    /**
     * 点击关闭开播入口
     * liveId 直播间id
     */
    public static void reportPublishRequestClose(long liveStatus) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // The single long argument is sent as the "liveId" string.
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_REQUEST_CLOSE", (RdsAgent.RdsParamCallback) () -> RdsParam.create("liveId", String.valueOf(liveStatus)));
        });
    }

    /**
     * 校验手机号绑定
     * bindPhone = 0 用户手机号未绑定
     * bindPhone = 1 用户手机号已绑定
     */
    public static void reportPublishRequestVerify(boolean liveLType) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // The boolean is turned into an int, true to 1 and false to 0, so the server sees
            // bindPhone as 0/1 as its doc describes.
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_REQUEST_VERIFY", (RdsAgent.RdsParamCallback) () -> RdsParam.create("bindPhone", liveLType ? 1 : 0));
        });
    }

    /**
     * 点击入口-获取「我的直播间」弹窗item
     * state ：此直播间当前的状态
     */
    public static void reportPublishRequestMyLives(final int liveId) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // The int argument called liveId is sent under the "state" key.
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_REQUEST_MY_LIVES", (RdsAgent.RdsParamCallback) () -> RdsParam.create("state", liveId));
        });
    }

    /**
     * 点击开播-点击开播
     * liveId 直播间id
     * notify ：是否notify
     */
    public static void reportPublishRequestOpen(long liveId, boolean notify) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // notify goes in as a boolean value; liveId goes in as a string, as in the other
            // publish events.
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_REQUEST_OPEN", (RdsAgent.RdsParamCallback) () -> RdsParam.create("liveId", String.valueOf(liveId)).put("notify", notify));
        });
    }

    /**
     * 点击关闭开播入口-点击关闭开播入口
     */
    public static void reportPublishResponseClose(int rcode, final int cost) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // rcode and cost are both sent as raw ints; cost is whatever duration unit the caller
            // measured.
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_RESPONSE_CLOSE", (RdsAgent.RdsParamCallback) () -> RdsParam.create("rcode", rcode).put("cost", cost));
        });
    }

    /**
     * 手机号未绑定-校验手机号结果
     * verifyResult ：校验结果
     * cost ：返回耗时
     */
    public static void reportPublishResponseVerify(int verifyResult, final int cost) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // Same pattern as the close response: the result code and elapsed cost as ints.
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_RESPONSE_VERIFY", (RdsAgent.RdsParamCallback) () -> RdsParam.create("verifyResult", verifyResult).put("cost", cost));
        });
    }


    /**
     * 请求发布信息-获取权限
     * rcode：返回的rcode
     * liveRoomState ：返回的状态
     * cost ：返回耗时
     */
    public static void reportPublishResponsePermission(int rcode, final int liveRoomState, final int cost) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // The three ints are chained onto one RdsParam in the order rcode, liveRoomState,
            // cost.
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_RESPONSE_PERMISSION", (RdsAgent.RdsParamCallback) () -> RdsParam.create("rcode", rcode).put("liveRoomState", liveRoomState).put("cost", cost));
        });
    }

    /**
     * 发布直播间-返回结果
     * rcode：返回的rcode
     * liveId ：返回的直播间id
     * liveState ：返回的状态
     * text ：返回的文案
     * cost ：返回耗时
     */
    public static void reportPublishResponsePublive(int processId, final long liveId, final int transactionId, String extraData, final int cost) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // Mapping: processId goes to "rcode" and transactionId to "liveState". A null
            // extraData becomes "", so the "text" key is always present.
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_RESPONSE_PUBLIVE", (RdsAgent.RdsParamCallback) () -> RdsParam.create("rcode", processId).put("liveId", String.valueOf(liveId))
                    .put("liveState", transactionId).put("text", extraData == null ? "" : extraData).put("cost", cost));
        });
    }

    /**
     * 我的直播间-获取「我的直播间」弹窗item
     * rcode：返回的rcode
     * liveId ：返回的直播间id
     * liveState ：返回的状态
     * authState ：认证状态
     * cost ：返回耗时
     */
    public static void reportPublishResponseMyLives(int processId, final long liveId, final int liveState, final boolean authState, final int cost) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // processId is sent as "rcode", and authState is sent as a boolean.
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_RESPONSE_MY_LIVES", (RdsAgent.RdsParamCallback) () -> RdsParam.create("rcode", processId).put("liveId", String.valueOf(liveId))
                    .put("liveState", liveState).put("authState", authState).put("cost", cost));
        });
    }

    /**
     * 点击开播-点击开播
     * rcode：返回的rcode
     * liveId ：返回的直播间id
     * pushUrl ：返回的推流地址
     * text ：返回的文案
     * cost ：返回耗时
     */
    public static void reportPublishResponseOpen(int processId, final long liveId, String extraData, String liveStatus, final int cost) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // extraData fills "pushUrl" and liveStatus fills "text", each with null replaced by
            // "", so both keys are always present.
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_RESPONSE_OPEN", (RdsAgent.RdsParamCallback) () -> RdsParam.create("rcode", processId).put("liveId", String.valueOf(liveId))
                    .put("pushUrl", extraData == null ? "" : extraData).put("text", liveStatus == null ? "" : liveStatus).put("cost", cost));
        });
    }

    /**
     * 申请结果
     * rcode：返回的rcode
     * state ：返回的状态
     * text ：返回的文案
     * cost ：返回耗时
     */
    public static void reportPublishResponseApplyResult(final int rcode, final int num, String type, final int transactionId) {
        ThreadExecutor.BACKGROUND.execute(() -> {
            // Mapping: num goes to "state", type to "text" (null becomes ""), and transactionId to
            // "cost".
            RDSAgent.postEvent("EVENT_LIVE_PUBLISH_RESPONSE_APPLY_RESULT", (RdsAgent.RdsParamCallback) () -> RdsParam.create("rcode", rcode).put("state", num)
                    .put("text", type == null ? "" : type).put("cost", transactionId));
        });


    }


    /**
     * 上报网路情况
     * host 域名
     * ip IP
     * net 网络类型
     *
     * @param eventId rds事件id
     * @param url     域名
     * @param ip      ip
     * @param net     网络类型
     */
    public static void reportNetworkEvent(String eventId, String url, String ip, String net, long processId, long transactionId, long id) {
        // Runs synchronously on the caller's thread and uses the overload of postEvent that takes
        // a Context.
        JSONObject jsonObject = new JSONObject();
        try {
            // host, ip and net are added only when StringUtils.isEmpty says they are not empty, so
            // blank values are left out rather than sent as empty strings.
            if (!StringUtils.isEmpty(url)) {
                jsonObject.put("host", url);
            }

            if (!StringUtils.isEmpty(ip)) {
                jsonObject.put("ip", ip);
            }

            if (!StringUtils.isEmpty(net)) {
                jsonObject.put("net", net);
            }
            // Unlike the reward reporters, processId and transactionId are sent here as JSON
            // numbers, not strings.
            jsonObject.put("processId", processId);
            jsonObject.put("transactionId", transactionId);
            // anchorId is added only for a positive id. For example, id = 0 or -1 leaves the key
            // out, while id = 42 sends "anchorId": 42.
            if (id > 0) {
                jsonObject.put("anchorId", id);
            }
            RDSAgent.postEvent(AppContext.getContext(), eventId, JsonUtils2.toJsonString(jsonObject));
        } catch (Exception e) {
            Logz.logException(e);
        }
    }

    /**
     * 上报版本和网络类型
     *
     * @param eventId rds事件id
     * @param version 版本信息
     */
    public static void reportNetworkVersion(String eventId, ExpiringEntry version) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The entry's state is sent as "version" and its key as "networkType". A null entry
            // throws a NullPointerException inside the try, which is logged, and nothing is
            // posted.
            jsonObject.put("version", version.state);
            jsonObject.put("networkType", version.key);
            RDSAgent.postEvent(AppContext.getContext(), eventId, JsonUtils2.toJsonString(jsonObject));
        } catch (Exception e) {
            Logz.logException(e);
        }
    }

    /**
     * 上报版本、网络类型和处理时间
     *
     * @param eventId rds事件id
     * @param storage 版本信息和处理时间
     */
    public static void reportNetworkVersionDuration(String eventId, ExpiringEntry storage) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", storage.state);
            // expireTime is reported as "duration". state and key are mapped the same way as in
            // reportNetworkVersion.
            jsonObject.put("duration", storage.expireTime);
            jsonObject.put("networkType", storage.key);
            RDSAgent.postEvent(AppContext.getContext(), eventId, JsonUtils2.toJsonString(jsonObject));
        } catch (Exception e) {
            Logz.logException(e);
        }
    }

    /**
     * 上报pak加载结果
     *
     * @param packageId     pak信息
     * @param errType       错误类型
     * @param errMsg        错误信息
     * @param rcode         错误码
     * @param downloadCount 上报为解压次数
     * @param unzipCount    上报为下载次数
     */
    public static void reportPakLoadResult(FileEntry packageId, int errType, String errMsg, int rcode, int downloadCount, int unzipCount) {
        // The lambda keeps a reference to the FileEntry, not a copy, so it reads the entry's
        // fields when the task runs; changes made to the entry after this call can show up in the
        // report.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject object = new JSONObject();
            try {
                // FileEntry mapping: path goes to "networkType", createdAt to "packageId" as a
                // string, checksum to "url", and size to "cost".
                object.put("networkType", packageId.path);
                object.put("packageId", String.valueOf(packageId.createdAt));
                object.put("url", packageId.checksum);
                object.put("errType", errType);
                object.put("errMsg", errMsg);
                object.put("errCode", rcode);
                object.put("cost", packageId.size);
                // The unzipCount argument goes under "downloadCount" and downloadCount under
                // "unzipCount", as the parameter docs above also state.
                object.put("downloadCount", unzipCount);
                object.put("unzipCount", downloadCount);
                RDSAgent.postEvent(AppContext.getContext(), "EVENT_LIVE_PAK_LOAD_RESULT", JsonUtils2.toJsonString(object));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });
    }

    /**
     * 上报pak开始加载
     *
     * @param packId pak信息
     */
    public static void reportPakLoadStart(FileEntry packId) {
        // Synchronous; sends the same path/createdAt/checksum fields as the load-result event,
        // without any error or count fields.
        JSONObject object = new JSONObject();
        try {
            object.put("networkType", packId.path);
            object.put("packageId", String.valueOf(packId.createdAt));
            object.put("url", packId.checksum);
            RDSAgent.postEvent(AppContext.getContext(), "EVENT_LIVE_PAK_LOAD_START", JsonUtils2.toJsonString(object));
        } catch (Exception e) {
            Logz.logException(e);
        }
    }

    /**
     * 上报pak使用结果
     *
     * @param packId  pak信息
     * @param errType 错误类型
     * @param errMsg  错误信息
     */
    public static void reportPakUseResult(FileEntry packId, int errType, String errMsg) {
        // Synchronous, and called directly by reportPakUseIfChanged after it updates the cache, so
        // that report is posted on the caller's thread.
        JSONObject object = new JSONObject();
        try {
            object.put("networkType", packId.path);
            object.put("packageId", String.valueOf(packId.createdAt));
            object.put("errType", errType);
            object.put("errMsg", errMsg);
            RDSAgent.postEvent(AppContext.getContext(), "EVENT_LIVE_PAK_USE_RESULT", JsonUtils2.toJsonString(object));
        } catch (Exception e) {
            Logz.logException(e);
        }
    }


    /**
     * 包裹列表请求
     * processId 当前进程标识
     * performanceId
     */
    public static void reportRewardParcelRequestList(long processId, String transactionId) {
        // The String argument called transactionId is sent as "performanceId"; processId is sent
        // as a string.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("processId", String.valueOf(processId));
                jsonObject.put("performanceId", transactionId);
                RDSAgent.postEvent("EVENT_LIVE_REWARD_PARCEL_REQUEST_LIST", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });
    }

    /**
     * 礼物数量列表请求
     * processId 当前进程标识
     * performanceId
     */
    public static void reportRewardQuantityRequestList(long processId, String transactionId) {
        // Same payload shape as the parcel-list request; only the event name differs.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("processId", String.valueOf(processId));
                jsonObject.put("performanceId", transactionId);
                RDSAgent.postEvent("EVENT_LIVE_REWARD_QUANTITY_REQUEST_LIST", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });


    }

    /**
     * 礼物数量列表返回
     * processId 当前进程标识
     * errType 错误类型
     * rcode 服务端返回码
     * performanceId
     * count 数量
     * cost 耗时
     */
    public static void reportRewardQuantityResponseList(long processId, int rcode, int errType, String transactionId, int count, int cost) {
        // The rcode argument goes under "errType" and errType under "rcode". count and cost are
        // sent as plain ints.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("processId", String.valueOf(processId));
                jsonObject.put("errType", rcode);
                jsonObject.put("rcode", errType);
                jsonObject.put("performanceId", transactionId);
                jsonObject.put("count", count);
                jsonObject.put("cost", cost);
                RDSAgent.postEvent("EVENT_LIVE_REWARD_QUANTITY_RESPONSE_LIST", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });
    }


    /**
     * 上报当前使用网络类型
     *
     * @param eventId rds事件id
     * @param cdn     网络类型
     */
    public static void reportNetworkType(String eventId, ResourceEntry cdn) {

        // cdn.name becomes "networkType". Unlike the other reporters, failures here are logged
        // through Logger2 rather than Logz.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("networkType", cdn.name);
            RDSAgent.postEvent(AppContext.getContext(), eventId, JsonUtils2.toJsonString(jsonObject));
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * 上报网络处理时间
     *
     * @param eventId rds事件id
     * @param cdn     网络类型和处理时间
     */
    public static void reportNetworkDuration(String eventId, ResourceEntry cdn) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The ResourceEntry's endTime is sent as "duration", together with its name as the
            // network type.
            jsonObject.put("duration", cdn.endTime);
            jsonObject.put("networkType", cdn.name);
            RDSAgent.postEvent(AppContext.getContext(), eventId, JsonUtils2.toJsonString(jsonObject));
        } catch (Exception e) {
            Logz.logException(e);
        }
    }


    /**
     * 上报pak使用结果，相同的错误类型和标记只上报一次
     *
     * @param yUrlHash pak id
     * @param perMax   错误类型
     * @param errMsg   错误信息
     * @param type     标记
     */
    public static void reportPakUseIfChanged(long yUrlHash, int perMax, String errMsg, long type) {
        // Looks up the cached backup entry for this pak id and reports only when there is none or
        // when its stored type (lastAccess) or error type (version) differs. Example: calling (7,
        // 2, msg, 1) twice reports once, because the second call finds lastAccess 1 and version 2.
        // A later (7, 3, msg, 1) differs in version, so it replaces the entry and reports again.
        FileEntry entry = CacheManager.getInstance().getBackupFileEntry(yUrlHash);
        if (entry == null || entry.lastAccess != type || entry.version != perMax) {
            //重新构建
            FileEntry packageState = new FileEntry();
            packageState.createdAt = yUrlHash;
            packageState.path = NetworkUtils.getNetworkType();
            packageState.valid = true;
            packageState.lastAccess = type;
            packageState.version = perMax;
            // The cache is updated before the report is posted, so a later call with the same type
            // and error type is suppressed even if this post fails.
            CacheManager.getInstance().putBackupFileEntry(yUrlHash, packageState);
            reportPakUseResult(packageState, perMax, errMsg);
        }
    }


    /**
     * 自定义pak信息请求
     *
     * @param type
     * @param performanceId
     */
    public static void reportPakRequestInfoCustom(int type, String performanceId) {
        // The request type and performanceId are posted as given, and null values are dropped by
        // org.json.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", type);
                jsonObject.put("performanceId", performanceId);
                RDSAgent.postEvent(AppContext.getContext(), "EVENT_LIVE_PAK_REQUEST_PAKINFO_CUSTOM", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });
    }

    /**
     * 单个pak信息请求
     *
     * @param packageId
     */
    public static void reportPakRequestInfoSingle(long packageId) {
        // Only the pak id is sent, as a decimal string.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("packageId", String.valueOf(packageId));
                RDSAgent.postEvent(AppContext.getContext(), "EVENT_LIVE_PAK_REQUEST_PAKINFO_SINGLE", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });
    }

    /**
     * 全部pak信息请求
     *
     * @param performanceId
     */
    public static void reportPakRequestInfoAll(String performanceId) {
        // The payload holds just the performanceId; if that is null, the event is posted with an
        // empty JSON object.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("performanceId", performanceId);
                RDSAgent.postEvent(AppContext.getContext(), "EVENT_LIVE_PAK_REQUEST_PAKINFO_ALL", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });
    }

    /**
     * 自定义pak信息返回
     *
     * @param rcode
     * @param cost
     * @param performanceId
     * @param size          pak数量
     */
    public static void reportPakResponseInfoCustom(int rcode, final int cost, String performanceId, int size) {
        // size is reported under "packageCount"; rcode and cost are sent as ints.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("rcode", rcode);
                jsonObject.put("cost", cost);
                jsonObject.put("performanceId", performanceId);
                jsonObject.put("packageCount", size);
                RDSAgent.postEvent(AppContext.getContext(), "EVENT_LIVE_PAK_RESPONSE_PAKINFO_CUSTOM", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });
    }


    /**
     * 单个pak信息返回
     *
     * @param rcode
     * @param cost
     * @param packageId
     * @param packageUrl
     * @param versionName md5
     */
    public static void reportPakResponseInfoSingle(int rcode, final int cost, long packageId, String packageUrl, String versionName) {
        // The versionName argument is sent under the "md5" key, and packageUrl under "url".
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("rcode", rcode);
                jsonObject.put("cost", cost);
                jsonObject.put("packageId", String.valueOf(packageId));
                jsonObject.put("url", packageUrl);
                jsonObject.put("md5", versionName);
                RDSAgent.postEvent(AppContext.getContext(), "EVENT_LIVE_PAK_RESPONSE_PAKINFO_SINGLE", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });
    }

    /**
     * 全部pak信息返回
     *
     * @param rcode
     * @param cost
     * @param performanceId
     * @param incsCount     新增数量
     * @param decsCount     减少数量
     */
    public static void reportPakResponseInfoAll(int rcode, final int cost, String performanceId, int incsCount, int decsCount) {
        // incsCount and decsCount are sent unchanged next to rcode, cost and performanceId.
        ThreadExecutor.BACKGROUND.execute(() -> {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("rcode", rcode);
                jsonObject.put("cost", cost);
                jsonObject.put("performanceId", performanceId);
                jsonObject.put("incsCount", incsCount);
                jsonObject.put("decsCount", decsCount);
                RDSAgent.postEvent(AppContext.getContext(), "EVENT_LIVE_PAK_RESPONSE_PAKINFO_ALL", JsonUtils2.toJsonString(jsonObject));
            } catch (Exception e) {
                Logz.logException(e);
            }
        });
    }
}
