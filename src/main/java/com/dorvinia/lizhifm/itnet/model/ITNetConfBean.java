package com.dorvinia.lizhifm.itnet.model;

import java.util.List;

/**
 * The network layer's settings as ITNetSvcNative builds them from the environment's "itnet"
 * config; saved as JSON and read back as {@link ITNetAllConf}.
 */
public class ITNetConfBean {
    public String serverEnv;
    public int appId;
    public int subAppId;
    public String myip;
    public String configCenterHost;
    public List<String> shortLink;
    public List<String> shortLinkIps;
    public LongLinkBean longLink;

    public static class LongLinkBean {
        public List<String> bakupAppDnsURLs;
        public List<String> httpAppDns;
        public ChannelRegBean channelReg;
        public List<String> longLinkOps;
        public TcpAppdnsBean tcpAppdns;
        public EnableNetTypesBean netTypes;

        public static class ChannelRegBean {
            public String versionName;
            public String platform;
            public String deviceId;
            public String clientType;
            public String osVersion;
            public String sessionKey;
            public String appVer;
            public String androidAppToken;
        }

        public static class TcpAppdnsBean {
            public List<String> tcpAppDnsHosts;
            public List<String> tcpAppDnsPorts;
        }

        public static class EnableNetTypesBean {
            public boolean httpRouter;
            public boolean httpBakRouter;
            public boolean tcpRouter;
        }
    }
}
