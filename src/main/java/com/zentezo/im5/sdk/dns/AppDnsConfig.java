/*
 * Supplies per-environment DNS settings as JSON strings. Six parallel arrays hold one entry per
 * environment slot, and every string getter picks its slot through selectIndex, which maps the
 * current serverEnv to 0, 1 or 2. Because the index is recomputed and logged on each call, the
 * arrays must stay the same length and aligned by slot, and a later change to serverEnv affects
 * the next lookup. The two cache expiry getters return fixed values that do not depend on the
 * environment.
 */
package com.zentezo.im5.sdk.dns;

import com.zentezo.im5.mlog.Logs;
import com.zentezo.im5.netadapter.base.ServerEnv;

public class AppDnsConfig implements DnsConfig {

    /**
     * Public and non-final, so it can be reassigned after construction; selectIndex reads it again
     * on each getter call.
     */
    public ServerEnv serverEnv;

    /*
    默认配置
    * */
    public final String[] hostMappings = {
            "{\"cgigb.chat.example\":[{\"weight\":2,\"host\":\"203.0.113.10\"}],\"longgb.chat.example\":[{\"weight\":2,\"host\":\"203.0.113.11\"}]}",
            "{\"long.chat.example\":[{\"weight\":2,\"host\":\"203.0.113.12\"}],\"cgi.chat.example\":[{\"weight\":2,\"host\":\"203.0.113.12\"}]}",
            "{\"long.chat.example\":[{\"weight\":2,\"host\":\"172.17.10.164\"}],\"imchat.chat.example\":[{\"weight\":2,\"host\":\"172.17.39.43\"}],\"imapi.dev.example\":[{\"weight\":2,\"host\":\"172.17.39.169\"}],\"imuser.chat.example\":[{\"weight\":2,\"host\":\"172.17.37.207\"}]}",
    };

    /*
    兜底配置
    * */
    public final String[] fallbackHostMappings = {
            "{\"cgigb.chat.example\":[{\"weight\":2,\"host\":\"203.0.113.10\"}],\"longgb.chat.example\":[{\"weight\":2,\"host\":\"203.0.113.11\"}]}",
            "{\"long.chat.example\":[{\"weight\":2,\"host\":\"203.0.113.12\"}],\"cgi.chat.example\":[{\"weight\":2,\"host\":\"203.0.113.12\"}]}",
            "{\"long.chat.example\":[{\"weight\":2,\"host\":\"172.17.10.164\"}],\"imapi.dev.example\":[{\"weight\":2,\"host\":\"172.17.39.169\"}]}",
    };


    /*
    appdns hosts
     */
    public final String[] appDnsHosts = {
            "{\"imappdnsgb.chat.example\":[\"203.0.113.10:80\"]}",
            "{\"imappdns.chat.example\":[\"203.0.113.12:80\"]}",
            "{\"imdns.dev.example\":[\"172.17.39.65:8587\"]}",
    };

    /*
    long port config
     */
    public final String[] longPortConfigs = {
            "{\"port\":[80],\"host\":[\"longgb.chat.example\"]}",
            "{\"port\":[80],\"host\":[\"long.chat.example\"]}",
            "{\"port\":[8080],\"host\":[\"long.chat.example\"]}",
    };

    /*
    cgi port config
     */
    public final String[] cgiPortConfigs = {
            "{\"port\":[80],\"host\":[\"cgigb.chat.example\"]}",
            "{\"port\":[80],\"host\":[\"cgi.chat.example\"]}",
            "{\"port\":[80],\"host\":[\"imapi.dev.example\"]}",
    };

    /*
    appDns urls
     */
    public final String[] appDnsUrls = {
            "{\"appdns\":\"http://imappdnsgb.chat.example/cgi-bin/netex-bin/appdns\"}",
            "{\"appdns\":\"http://imappdns.chat.example/cgi-bin/netex-bin/appdns\"}",
            "{\"appdns\":\"http://imdns.dev.example/cgi-bin/netex-bin/appdns\"}",
    };

    /**
     * The product is computed in int before widening to long: 7*24*60*60*1000 = 604,800,000 ms, or
     * seven days, which fits within int range.
     */
    public final long ipCacheExpireMs = 7 * 24 * 60 * 60 * 1000;
    public final long domainCacheExpireMs = 7 * 24 * 60 * 60 * 1000;


    /**
     * A null environment is accepted, and selectIndex then falls back to slot 0.
     */
    public AppDnsConfig(ServerEnv serverEnv) {
        this.serverEnv = serverEnv;
    }

    /**
     * The index starts at 0, so any environment not named in the switch also resolves to slot 0.
     * For example, PRODUCT_DOMESTIC gives 1 and DOCKER gives 2, which read the second and third
     * entry of each array.
     */
    private int selectIndex() {
        int index = 0;
        String devInfo = "";
        if (serverEnv == null) {
            index = 0;
            devInfo = "mServerEnv is null, return index=0";
        } else {
            switch (serverEnv) {
                case BETA:
                case PRODUCT:
                    index = 0;
                    break;
                case PRODUCT_DOMESTIC:
                    index = 1;
                    break;
                case TEST1:
                case DEV1:
                case SIMULATEDDOCKER:
                    index = 0;
                    break;
                case DOCKER:
                    index = 2;
                    break;
            }
            devInfo = "index=" + index;
        }
        // Logs on every getter call, including the null case.
        Logs.d("im5.AppDnsConfig", devInfo);
        return index;
    }

    @Override
    public String getHostMapping() {
        // The index is used without a bounds check, so adding an environment slot requires an
        // entry at the same position in every array.
        return hostMappings[selectIndex()];
    }

    @Override
    public String getFallbackHostMapping() {
        return fallbackHostMappings[selectIndex()];
    }

    @Override
    public String getAppDnsHosts() {
        return appDnsHosts[selectIndex()];
    }

    @Override
    public String getLongPortConfig() {
        return longPortConfigs[selectIndex()];
    }

    @Override
    public String getCgiPortConfig() {
        return cgiPortConfigs[selectIndex()];
    }

    @Override
    public String getAppDnsUrl() {
        return appDnsUrls[selectIndex()];
    }

    @Override
    public long getIpCacheExpireMs() {
        // Returns the same value for every environment, unlike the string getters.
        return ipCacheExpireMs;
    }

    @Override
    public long getDomainCacheExpireMs() {
        return domainCacheExpireMs;
    }
}
