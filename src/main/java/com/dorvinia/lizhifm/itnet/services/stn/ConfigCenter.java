/*
 * Holds the network component's cloud configuration in static state shared through INSTANCE.
 * parseConfigResult decides whether an incoming JSON string is accepted. saveCloudConfig writes it
 * to the MMKV store under CONFIG_VALUE and caches the parsed bean, and parseResult pushes the
 * parsed bean into NetSource. getConfig reads the in-memory configs map first and falls back to
 * the persisted string.
 */
package com.dorvinia.lizhifm.itnet.services.stn;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zentezo.component.cloudconfig.CloudConfig;
import com.tencent.mmkv.MMKV;
import com.dorvinia.lizhifm.itnet.model.CloudConfigBean;
import com.dorvinia.socket.network.util.ApplicationUtils;
import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import h.p.b.f.b;
import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import java.util.HashMap;

/**
 * <p>
 * 配置中心
 * </p>
 */
@Keep2
public final class ConfigCenter {

    public static final ConfigCenter INSTANCE = new ConfigCenter();

    /**
     * 缓存配置信息
     */
    public static final MMKV mmkv = b.b(ApplicationUtils.INSTANCE.getContext());

    /**
     * Key under which the raw config JSON is stored in mmkv; saveCloudConfig also uses it as the
     * key in the configs map.
     */
    public static final String CONFIG_VALUE = "itnet_config";

    /**
     * 因为拉取上来的内容是json,而该json中有我们的字段，用这个字段来取我们的数据
     */
    public static final String CONFIG_OBJECT_KEY_INET = "itnet";

    /**
     * 当前持有的配置表,做个缓存吧
     */
    public static final HashMap<String, CloudConfigBean> configs = new HashMap<>();

    public static final int DNSTIMEOUT = 3000;
    public static final int HTTPDNSFIRST = 1;

    public static final int MULTICOUNT = 0;
    public static final int REPORTOPRESULT = 0;


    /**
     * Only the persisted string is overwritten with null; entries already in the configs map stay
     * and getConfig still returns them.
     */
    public final void clearCache() {
        mmkv.putString(CONFIG_VALUE, null);
    }

    /**
     * @return 检测本地是否有key该key对应的配置信息,如果有并且当前内存中没有,则优先使用本地缓存信息
     */
    public final CloudConfigBean getConfig(String key) {
        // A map hit wins over the store. On a miss the whole persisted JSON is parsed, whatever
        // key was asked for, and cached under that key. Returns null when neither source has
        // content.
        if (configs.get(key) != null) {
            return configs.get(key);
        } else {
            String value = mmkv.getString(CONFIG_VALUE, null);

            if (!TextUtils.isEmpty(value)) {
                CloudConfigBean cloudConfigBean = JsonUtils.fromJson(new Gson(), value, CloudConfigBean.class);
                configs.put(key,cloudConfigBean);
                return cloudConfigBean;
            }
        }
        return null;
    }

    public final HashMap<String, CloudConfigBean> getConfigs() {
        return configs;
    }

    public final MMKV getMmkv() {
        return mmkv;
    }

    /**
     * 组件内部的配置与传入的配置一致，或组件内部的配置为空时，存储并解析传入的配置。
     *
     * @param config 云控配置
     */
    public final void parseConfigResult(String config) {
          // The component's own copy under the itnet key decides acceptance. If it is non-empty,
          // the argument is used only when it matches exactly, and a differing argument is dropped
          // without a log line. If it is null or empty, any non-empty argument is accepted.
          String  newConfig = CloudConfig.getConfigJson(CONFIG_OBJECT_KEY_INET);
        if (newConfig != null && newConfig.length() > 0) {
            NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "组件内部的配置,getConfigJson,config is " + newConfig);
            if (newConfig.equals(config)) {
                try {
                    // config cannot be null here because equals returned true, so only emptiness
                    // is checked.
                    if (config.length() > 0) {
                        //有最新的配置
                        NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "有最新的配置,只要有内容就存储,config is " + config);
                        // Saving comes before parsing, so a string that makes parseResult throw is
                        // still persisted; the catch only logs it.
                        saveCloudConfig(config);
                        parseResult(config);
                    } else {
                        NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "没有最新的配置");
                    }
                } catch (Exception e) {
                    NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "解析云配内容发生异常,异常信息为:" + e.getMessage() + ",将会启动默认的配置，默认的配置来自测试环境");
                }
            }
        } else {
            NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "组件内部的配置为空");
            try {
                if (config != null && config.length() > 0) {
                    //有最新的配置
                    NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "有最新的配置,只要有内容就存储,config is " + config);
                    saveCloudConfig(config);
                    parseResult(config);
                } else {
                    NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "没有最新的配置");
                }
            } catch (Exception e) {
                NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "解析云配内容发生异常,异常信息为:" + e.getMessage() + ",将会启动默认的配置，默认的配置来自测试环境");
            }
        }
    }

    /**
     * 将拉取到的配置解析到本地
     *
     * @param data 拉取到的配置表
     */
    public final void parseResult(String data) {
        // All three NetSource updates get the same bean in the order common, TCP, HTTP; the last
        // log shows the merged result from getAllNetConf.
        CloudConfigBean cloudConfigBean = JsonUtils.fromJson(new Gson(), data, CloudConfigBean.class);
        NetSource.INSTANCE.updateCommon(cloudConfigBean);
        NetSource.INSTANCE.updateTCPConfig(cloudConfigBean);
        NetSource.INSTANCE.updateHTTPConfig(cloudConfigBean);
        NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "云配的打印为:" + data);
        NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "最终配置打印为:" + NetSource.INSTANCE.getAllNetConf().toString());
    }

    /**
     * 本地保存当前的配置
     */
    public final void saveCloudConfig(String config) {
        // The raw string is written even when empty or null. Only non-empty text is parsed and
        // cached, and under CONFIG_VALUE rather than a caller's key.
        mmkv.putString(CONFIG_VALUE, config);
        if (!TextUtils.isEmpty(config)) {
            CloudConfigBean cloudConfigBean = JsonUtils.fromJson(new Gson(), config, CloudConfigBean.class);
            NetUtil.INSTANCE.info(NetUtil.INSTANCE.getLogger(), "有最新的配置,更新缓存了， " + cloudConfigBean.toString());
            configs.put(CONFIG_VALUE, cloudConfigBean);
        }

    }
}
