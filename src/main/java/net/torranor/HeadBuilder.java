/*
 * Builds the protocol request head, and a JSON copy of it, from static configuration fields plus
 * the current session and device. Setters change the static fields, which affect only heads built
 * afterwards. buildHead reads the session on every call and records the resolved user id in the
 * static uid, which getUid returns. toJson calls buildHead, so it has the same side effect.
 */
package net.torranor;

import android.util.Log;

import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf;

import sdk.platform.AppContext;
import platform.tools.AppInstallChecker;
import base.utils.NetConstants;
import common.util.StringUtils;
import app.common.TimeUtil;
import app.session.store.UserSession;
import app.runtime.core.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadBuilder {

    // 默认值（从 NetConstants 初始化）
    public static int appId = NetConstants.APP_ID;
    public static String appKey = NetConstants.APP_KEY;
    public static String channel = NetConstants.CHANNEL;
    public static int deviceType = 33917438; // 设备类型
    public static int stage = 0;
    public static String uniqueId = ""; // 唯一设备标识
    /**
     * Holds -1 until the first buildHead, which resets it to 0 and then to the session's user id
     * when a valid session exists.
     */
    public static long uid = -1L;       // 用户 ID
    public static String sessionKey = null; // 会话密钥

    // 1. 构建 JSON 格式的头部数据
    public static JSONObject toJson() {
        LZModelsPtlbuf.head head = buildHead();
        JSONObject object = new JSONObject();
        try {
            object.put("clientVersion", head.getClientVersion())
                    .put("deviceType", head.getDeviceType())
                    .put("channelID", head.getChannelID())
                    .put("appId", head.getAppID())
                    .put("token", head.getToken())
                    .put("uid", head.getUid())
                    .put("uniqueId", head.getUniqueId())
                    .put("stage", head.getStage())
                    .put("deviceId", head.getDeviceID());
        } catch (JSONException e) {
            // On a JSONException the object is returned with whatever fields were put before the
            // failure.
            Logz.logException(e);
        }
        return object;
    }

    // 2. 构建 head 结构，用于网络协议请求头
    public static LZModelsPtlbuf.head buildHead() {
        LZModelsPtlbuf.head.Builder builder = LZModelsPtlbuf.head.newBuilder();

        // 获取时间戳
        long nowMs = TimeUtil.currentTime();

        // 是否为平板（1=是，0=否）
        int isPad = AppInstallChecker.isPhone(AppContext.getContext()) ? 0 : 1;

        // 获取设备唯一ID
        String deviceId = AppInstallChecker.getDeviceId();

        // 获取当前登录用户信息和 token
        uid = 0;
        UserSession session = SessionManager.getSession();
        Long currentUid = null;
        String token = null;

        // Only a valid session supplies the user id and token; otherwise the head carries neither,
        // and getUid later returns 0.
        if (session != null && session.isValid()) {
            Log.d("EVENT_NET_UID", "有session");
            currentUid = session.getUid();
            uid = currentUid;
            // The token is read from the session's string store, and an absent value comes back as
            // the empty string.
            token = session.getString(14, ""); // 获取 token
        } else {
            Log.d("EVENT_NET_UID", "没有session");
        }

        // 输出调试日志
        if (token != null && !token.isEmpty()) {
            // The token value itself is never written to the log.
            Log.d("EVENT_NET_UID", "sessionKey为: ***");
        } else {
            Log.d("EVENT_NET_UID", "sessionKey为null");
        }

        // 构造 head 对象的字段
        builder.setTimestamp(nowMs);       // 当前时间戳
        // isPad is 0 on a phone and 1 otherwise.
        builder.setIsPad(isPad);           // 是否为 Pad
        builder.setDeviceID(deviceId);     // 设备ID

        // 设置用户 ID
        if (currentUid != null) {
            Log.d("EVENT_NET_UID", "uid为:" + currentUid);
            // Without a session this stays unset, so the head keeps the protobuf default.
            builder.setUid(currentUid);
        } else {
            Log.d("EVENT_NET_UID", "uid为 null了 ");
        }

        // 输出设备ID日志
        if (!deviceId.isEmpty()) {
            Log.d("EVENT_NET_UID", "设备id为: " + deviceId);
        } else {
            Log.d("EVENT_NET_UID", " 设备id为空 ");
        }

        // 设置 token
        if (!StringUtils.isEmpty(token)) {
            // Empty and null tokens are both skipped.
            builder.setToken(token);
        }

        // 填充配置字段
        builder.setDeviceType(deviceType);      // 设备类型
        builder.setAppID(appId);                // 应用 ID
        builder.setStage(stage);                // 阶段信息
        // Optional string fields are set only when non-empty, because generated protobuf setters
        // reject null, and empty values are simply left at the default.
        if (!StringUtils.isEmpty(appKey)) {
            builder.setAppKey(appKey);          // App Key
        }
        if (!StringUtils.isEmpty(channel)) {
            builder.setChannelID(channel);      // 渠道号
        }
        if (!StringUtils.isEmpty(uniqueId)) {
            builder.setUniqueId(uniqueId);      // 唯一 ID
        }
        // 返回值未使用
        StringUtils.isEmpty(sessionKey);

        // sessionKey never reaches the builder.
        return builder.build();
    }

    // 获取当前用户 UID
    public static long getUid() {
        // Reflects the most recent buildHead call, not the live session.
        return uid;
    }

    // 设置设备类型
    public static void setDeviceType(int type) {
        // Setters take effect on the next buildHead or toJson call.
        deviceType = type;
    }

    // 设置渠道号
    public static void setChannel(String ch) {
        channel = ch;
    }

    // 设置应用 ID
    public static void setAppId(int id) {
        appId = id;
    }

    // 设置 App Key
    public static void setAppKey(String key) {
        appKey = key;
    }

    // 设置 SessionKey
    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    // 设置阶段信息
    public static void setStage(int stg) {
        stage = stg;
    }

    // 设置唯一设备标识
    public static void setUniqueId(String id) {
        uniqueId = id;
    }

    public static void setDeviceId(String deviceId) {
    }
}
