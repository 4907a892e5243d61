/*
 * Fetches one module's grayscale configuration from a config-center host over HTTP and applies it
 * to the network layer. Results are cached in two tiers: the in-memory `configs` map first, then
 * MMKV under the key plus "_config" as Gson JSON. `requestNetConfig` first reads the cache through
 * `getConfig` so it can send the cached version. On a "changed" reply it refreshes both tiers and
 * pushes the new settings into `NetSource` and `NetCore`. Every outcome that reaches the HTTP
 * call, success or failure, is reported through `ITRDStatUtils.postEventConfigCenter` with the
 * elapsed time.
 */
package com.dorvinia.lizhifm.itnet2.service.stn;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.dorvinia.lizhifm.itnet.model.Config;
import com.dorvinia.lizhifm.itnet.model.GrayConfigResult;
import com.dorvinia.lizhifm.itnet.model.ModuleConfig;
import com.dorvinia.lizhifm.itnet.model.NetTypeConf;
import com.dorvinia.lizhifm.itnet.model.ServerConfig;
import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils;
import com.dorvinia.socket.network.http.ShortLinkRequestException;
import com.dorvinia.socket.network.http.ShortLinkResponseException;
import com.dorvinia.socket.network.http.ShortLinkTimeoutException;
import com.dorvinia.lizhifm.itnet2.utils.NetContext;
import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import g.c0.c.a0.a.c1.MmkvHelper;
import g.c0.c.a0.a.ChannelUtil;
import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import common.util.JsonUtils2;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;

import org.json.JSONException;
import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class ConfigCenter {
    /**
     * Negative values are the failure codes passed as the stat event's second argument, and -404
     * also stands in for the channel type when no config body came back. The values 0, 1 and 2
     * mirror the `code` a module config carries: changed, error, not changed.
     */
    public static final int CONFIG_CHANNEL_TYPE_NOT_EXIST = -404;
    public static final ConfigCenter INSTANCE = new ConfigCenter();
    public static final int CONFIG_RCODE_NOT_EXISTS = -1;
    public static final int CONFIG_SERVER_OTHER_ERROR = -3;
    public static final int CONFIG_REQUEST_TIMEOUT = -4;
    public static final int CONFIG_REQUEST_CANCEL = -5;
    public static final int CONFIG_SERVER_RCODE_ERROR = -2;
    public static final int CONFIG_SERVER_CONFIG_EMPTY = -1;
    public static final int CONFIG_CODE_CHANGE = 0;
    public static final int CONFIG_CODE_ERROR = 1;
    public static final int CONFIG_CODE_NOT_CHANGE = 2;

    @NotNull
    public static final String PLATFORM = "Android";

    @NotNull
    public static final String CONFIG_OBJECT_KEY_INET = "itnet";

    /**
     * Persistent tier of the cache: each module key maps to key + "_config" holding the module
     * config as JSON.
     */
    public static final MMKV mmkv = MmkvHelper.create();

    /**
     * In-memory tier of the cache, filled lazily by `getConfig` from MMKV and directly by a
     * successful "changed" response.
     */
    @NotNull
    public static final HashMap<String, ModuleConfig> configs = new HashMap();

    @NotNull
    public final HashMap<String, ModuleConfig> getConfigs() {
        return configs;
    }

    public final MMKV getMmkv() {
        return mmkv;
    }

    /**
     * Nulls only the persisted entry for the "itnet" module (key "itnet" + "_config"); any entry
     * already loaded into `configs` is left in place.
     */
    public final void clearCache() {
        mmkv.putString("itnet_config", null);
    }

    @Nullable
    public final ModuleConfig getConfig(@NotNull final String key) {
        if (configs.get(key) != null) {
            return configs.get(key);
        } else {
            String data = mmkv.getString(key + "_config", null);
            if (!TextUtils.isEmpty(data)) {
                ModuleConfig moduleConfig = JsonUtils.fromJson(new Gson(), data, ModuleConfig.class);
                configs.put(key, moduleConfig);
                return moduleConfig;
            }
            return null;
        }
    }

    /**
     * Writes only to MMKV; callers that want the in-memory tier updated put into `configs`
     * themselves, as `requestNetConfig` does.
     */
    public final void saveConfig(@NotNull final String key, @NotNull final ModuleConfig config) {
        mmkv.putString(key + "_config", JsonUtils.toJson(new Gson(), config));
    }

    /**
     * Reports a timeout as event type 4 with CONFIG_REQUEST_TIMEOUT (-4) and channel type -1.
     */
    public final void handleTimeout(long escapeTime, @NotNull Exception e) {
        ITRDStatUtils.postEventConfigCenter(4, -4, -1, escapeTime, e.getMessage());
    }

    @Nullable
    public final Object requestNetConfig(@NotNull String key, @NotNull Continuation<? super Unit> continuation) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject configKeys = new JSONObject();
        ModuleConfig configCache = getConfig(key);
        Integer cachedVersion = configCache != null ? configCache.getVersion() : null;
        configKeys.put(key, cachedVersion != null ? cachedVersion : 0);
        jsonObject.put("configKeys", configKeys);

        // With no config-center host configured, the method returns early, before any request or
        // stat event.
        if (TextUtils.isEmpty(NetSource.INSTANCE.getAllNetConf().getConfigCenterHost())) {
            NetUtil.INSTANCE.getLogger().info("EVENT_NET  NetSource.allNetConf.configCenterHost 为null");
            return Unit.INSTANCE;
        } else {
            NetUtil.INSTANCE.getLogger().info("EVENT_NET  NetSource.allNetConf.configCenterHost is " + NetSource.INSTANCE.getAllNetConf().getConfigCenterHost());
            // The start time is taken before the headers are built, so failures while reading
            // connection settings are also timed and reported.
            long startTime = NetUtil.now();
            try {
                Map<String, String> headersMap = new LinkedHashMap<>();
                // `MapsKt.getValue` throws `NoSuchElementException` when "deviceId" is absent from
                // the channel registration map. That exception falls into the generic `Exception`
                // handler and is reported as event type 3, code -3.
                String deviceId = MapsKt.getValue(NetSource.INSTANCE.getAllNetConf().getLongLink().getChannelReg(), "deviceId");
                headersMap.put("deviceId", deviceId);

                // Missing "componentVersion" and "appVer" entries become empty header values
                // rather than being omitted.
                String build = NetSource.INSTANCE.getAllNetConf().getLongLink().getChannelReg().get("componentVersion");
                if (build == null) {
                    build = "";
                }

                headersMap.put("build", build);
                String channelId = ChannelUtil.getChannelId();
                headersMap.put("channel", channelId);
                headersMap.put("platform", PLATFORM);
                String appId = String.valueOf(NetSource.INSTANCE.getAllNetConf().getAppId());
                headersMap.put("appId", appId);
                String subAppId = String.valueOf(NetSource.INSTANCE.getAllNetConf().getSubAppId());
                headersMap.put("subAppId", subAppId);
                String appVerTemp = NetSource.INSTANCE.getAllNetConf().getLongLink().getChannelReg().get("appVer");
                String appVer = appVerTemp;
                if (appVerTemp == null) {
                    appVer = "";
                }

                headersMap.put("appVer", appVer);

                String host = NetSource.INSTANCE.getAllNetConf().getConfigCenterHost();
                NetUtil.INSTANCE.getLogger().info("EVENT_NET  url is " + host + "/api/grayscale/config}");
                NetContext netContext = NetContext.INSTANCE;
                String urlStr = host + "/api/grayscale/config";
                String requestBody = JsonUtils2.toJsonString(jsonObject);
                String response = postForString(netContext, urlStr, headersMap, requestBody);
                NetUtil.INSTANCE.getLogger().info("EVENT_NET  http config jsonObject is {}，the configCenterHost is {}，the appVer is {}", JsonUtils2.toJsonString(jsonObject), NetSource.INSTANCE.getAllNetConf().getConfigCenterHost(), NetSource.INSTANCE.getAllNetConf().getLongLink().getChannelReg().get("appVer"));
                // The result time is taken before parsing, so the reported duration covers header
                // setup, the POST and logging. For example, a start of 1000 and a result of 1250
                // report 250.
                long resultTime = NetUtil.now();
                GrayConfigResult result = JsonUtils.fromJson(new Gson(), response, GrayConfigResult.class);
                Integer rcode = result.getRcode();
                // Any rcode other than 0, including a missing one, is reported as
                // CONFIG_SERVER_RCODE_ERROR (-2) with the server message. The cache is left
                // unchanged.
                if (rcode != null && rcode == 0) {
                    HashMap<String, ModuleConfig> data = result.getData();
                    ModuleConfig configResult;
                    if (data != null) {
                        configResult = data.get(key);
                    } else {
                        configResult = null;
                    }

                    // A successful rcode whose data lacks this module's key is reported as
                    // CONFIG_SERVER_CONFIG_EMPTY (-1) with the text "config_empty".
                    if (configResult != null) {
                        NetUtil.INSTANCE.getLogger().info("EVENT_NET  resultConfig的内容为:{},code is " + configResult.getCode(), configResult.getConfigs());
                        Integer code = configResult.getCode();
                        // Code 0 means the server sent a newer config. It is cached in both tiers
                        // before its settings are applied, so the next request reports the new
                        // version.
                        if (code != null && code == 0) {
                            NetUtil.INSTANCE.getLogger().info("EVENT_NET  配置发生改变了");
                            configs.put(key, configResult);
                            saveConfig(key, configResult);
                            Config resultConfigs = configResult.getConfigs();
                            int channelType;
                            if (resultConfigs != null) {
                                channelType = resultConfigs.getChannelType();
                            } else {
                                // CONFIG_CHANNEL_TYPE_NOT_EXIST marks a changed reply that carried
                                // no config body.
                                channelType = -404;
                            }

                            resultConfigs = configResult.getConfigs();
                            NetTypeConf netTypeConf = resultConfigs != null ? resultConfigs.getEnableNetTypes() : null;
                            // Each update receives null when the config body or that field is
                            // missing; what a null does is decided inside `NetSource` and
                            // `NetCore`.
                            NetSource.INSTANCE.updateNetTypeConf(netTypeConf);
                            resultConfigs = configResult.getConfigs();
                            ServerConfig npreConf = resultConfigs != null ? resultConfigs.getItnetServerConfig() : null;
                            NetSource.INSTANCE.updateServerConfig(npreConf);
                            resultConfigs = configResult.getConfigs();
                            String[] longLinkOps = resultConfigs != null ? resultConfigs.getLongLinkOps() : null;
                            NetCore.INSTANCE.updateLongLinkOps(longLinkOps);
                            resultConfigs = configResult.getConfigs();
                            String[] appdnsHttpList = resultConfigs != null ? resultConfigs.getAppdnsHttpList() : null;
                            NetSource.INSTANCE.updateHttpAppdns(appdnsHttpList);
                            // A successful change is the only outcome reported with an empty
                            // message.
                            ITRDStatUtils.postEventConfigCenter(0, 0, channelType, resultTime - startTime, "");
                        } else {
                            Integer resultCode = configResult.getCode();
                            // Code 1 is a server-side error, reported as event type 2 with channel
                            // type -404; the cache is not touched.
                            if (resultCode != null && resultCode == 1) {
                                NetUtil.INSTANCE.getLogger().info("EVENT_NET  配置下发发生异常");
                                ITRDStatUtils.postEventConfigCenter(2, 1, -404, resultTime - startTime, String.valueOf(configResult.getCode()));
                            } else {
                                resultCode = configResult.getCode();
                                // Code 2 means the cached version is current: no cache write and
                                // no settings update, only a type 0 event carrying the reported
                                // channel type.
                                if (resultCode != null && resultCode == 2) {
                                    NetUtil.INSTANCE.getLogger().info("EVENT_NET  配置下发未更新");
                                    Config unchangedConfigs = configResult.getConfigs();
                                    int unchangedChannelType;
                                    if (unchangedConfigs != null) {
                                        unchangedChannelType = unchangedConfigs.getChannelType();
                                    } else {
                                        unchangedChannelType = -404;
                                    }

                                    ITRDStatUtils.postEventConfigCenter(0, 2, unchangedChannelType, resultTime - startTime, String.valueOf(configResult.getCode()));
                                } else {
                                    // Any other code, including a missing one, is reported as
                                    // CONFIG_SERVER_OTHER_ERROR (-3) with the code as text.
                                    ITRDStatUtils.postEventConfigCenter(2, -3, -404, resultTime - startTime, String.valueOf(configResult.getCode()));
                                }
                            }
                        }
                    } else {
                        ITRDStatUtils.postEventConfigCenter(2, -1, -1, resultTime - startTime, "config_empty");
                    }
                } else {
                    ITRDStatUtils.postEventConfigCenter(2, -2, -1, resultTime - startTime, result.getMsg());
                }
            } catch (ShortLinkTimeoutException e) {
                NetUtil.INSTANCE.getLogger().info("EVENT_NET  http result is ShortLinkTimeoutException");
                handleTimeout(NetUtil.now() - startTime, e);
            } catch (ShortLinkResponseException e) {
                NetUtil.INSTANCE.getLogger().info("EVENT_NET  http result is ShortLinkResponseException");
                long endTime = NetUtil.now();
                String errString = e.getMessage();
                ITRDStatUtils.postEventConfigCenter(1, e.getCode(), -1, endTime - startTime, errString);
                NetUtil.INSTANCE.getLogger().warn(errString);
            } catch (ShortLinkRequestException e) {
                NetUtil.INSTANCE.getLogger().info("EVENT_NET  http result is ShortLinkRequestException");
                long endTime = NetUtil.now();
                String errString = e.getMessage();
                ITRDStatUtils.postEventConfigCenter(1, e.getCode(), -1, endTime - startTime, errString);
                NetUtil.INSTANCE.getLogger().warn(errString);
            } catch (CancellationException cancellationException) {
                NetUtil.INSTANCE.getLogger().info("EVENT_NET  http result is CancellationException");
                long endTime = NetUtil.now();
                String errString = cancellationException.getMessage();
                ITRDStatUtils.postEventConfigCenter(5, -5, -1, endTime - startTime, errString);
            } catch (Exception e) {
                NetUtil.INSTANCE.getLogger().info("EVENT_NET  http result is Exception");
                long endTime = NetUtil.now();
                String errString = e.getMessage();
                ITRDStatUtils.postEventConfigCenter(3, -3, -1, endTime - startTime, errString);
                NetUtil.INSTANCE.getLogger().warn(errString);
            }
        }

        return Unit.INSTANCE;
    }

    // The Kotlin network layer throws these checked exceptions without declaring them.
    private static String postForString(NetContext netContext, String url, Map<String, String> headers, String body)
            throws ShortLinkTimeoutException, ShortLinkResponseException, ShortLinkRequestException {
        // Returns the raw response body, which the caller parses as a `GrayConfigResult`.
        return netContext.postForString(url, headers, body);
    }
}
