package com.dorvinia.lizhifm.itnet.model;

import com.dorvinia.lizhifm.itnet.services.stn.NetSource;
import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.collections.ArraysKt___ArraysKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Metadata(bv = {1, 0, 3}, d1 = "\0\u001a\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0007\b\u00c6\u0002\u0018\0B\t\b\u0002\u00a2\u0006\u0004\b\u000b\u0010\fJ\u0015\u0010\u0004\u001a\u00020\u00032\u0006\u0010\u0002\u001a\u00020\u0001\u00a2\u0006\u0004\b\u0004\u0010\u0005R\u0019\u0010\u0007\u001a\u00020\u00068\u0006@\u0006\u00a2\u0006\f\n\u0004\b\u0007\u0010\b\u001a\u0004\b\t\u0010\n\u00a8\u0006\r", d2 = {"Lcom/dorvinia/lizhifm/itnet/model/CheckConfig;", "Lcom/dorvinia/lizhifm/itnet/model/ITNetAllConf;", "json", "", "checkConfig", "(Lcom/dorvinia/lizhifm/itnet/model/ITNetAllConf;)V", "Lorg/slf4j/Logger;", "logger", "Lorg/slf4j/Logger;", "getLogger", "()Lorg/slf4j/Logger;", "<init>", "()V", "base_release"}, k = 1, mv = {1, 1, 15}, pn = "", xi = 0, xs = "")
public final class CheckConfig {
    @NotNull
    public static final Logger logger;
    public static final CheckConfig INSTANCE = new CheckConfig();

    static {
        logger = LoggerFactory.getLogger("itnet");
    }

    public final void checkConfig(@NotNull ITNetAllConf json) {
        int portScore;
        // weight of the configured DNS hosts and ports, reported with the library info
        int configScore = 0;
        CloudConfigBean.TCP tcp = json.getCloudConfigBean().getTcp();
        Map<String, String> channelReg = json.getLongLink().getChannelReg();
        String[] bakHttpAppDns = json.getLongLink().getBakHttpAppDns();
        String[] httpAppDns = json.getLongLink().getHttpAppDns();
        ITNetAllConf.TcpAppDns tcpAppdns = json.getLongLink().getTcpAppdns();
        if (!(httpAppDns.length == 0)) {
            configScore = 0 + (httpAppDns.length == 1 ? 20 : 30);
        }
        if (!(bakHttpAppDns.length == 0)) {
            configScore += bakHttpAppDns.length == 1 ? 20 : 30;
        }
        String[] hosts = tcpAppdns.getHosts();
        int[] ports = tcpAppdns.getPorts();
        int hostScore = 20;
        if (!(hosts.length == 0)) {
            if (hosts.length != 1) {
                hostScore = 30;
            }
            configScore += hostScore;
        }
        if (!(ports.length == 0)) {
            if (ports.length == 1) {
                portScore = 5;
            } else {
                portScore = 10;
            }
            configScore += portScore;
        }
        StringBuilder sb = new StringBuilder();
        ArrayList entryBuilders = new ArrayList(channelReg.size());
        Iterator<Map.Entry<String, String>> iterator = channelReg.entrySet().iterator();
        String componentVersion = "";
        String appName = componentVersion;
        int appVer = 0;
        int libraryVersion = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            StringBuilder line = new StringBuilder();
            line.append("\n the key is:");
            line.append(entry.getKey());
            line.append(" ,the value is:");
            line.append(entry.getValue());
            line.append(" \n");
            sb.append(line.toString());
            if (Intrinsics.areEqual(entry.getKey(), "componentVersion")) {
                componentVersion = entry.getValue();
            }
            if (Intrinsics.areEqual(entry.getKey(), "appName")) {
                appName = entry.getValue();
            }
            if (Intrinsics.areEqual(entry.getKey(), "libraryVersion")) {
                libraryVersion = Integer.parseInt(entry.getValue());
            }
            if (Intrinsics.areEqual(entry.getKey(), "appVer")) {
                appVer = Integer.parseInt(entry.getValue());
            }
            sb.append("\n");
            entryBuilders.add(sb);
        }
        sb.append("\n");
        sb.append("the tcp bean is:" + tcp);
        sb.append("\n");
        sb.append("the report rds data serverConfig  is:" + NetSource.INSTANCE.getServerConfig());
        sb.append("\n");
        sb.append("the backHttpAppdns is:" + ArraysKt___ArraysKt.joinToString$default(bakHttpAppDns, null, null, null, 0, null, null, 63, null));
        sb.append("\n");
        sb.append("the httpAppdns is:" + ArraysKt___ArraysKt.joinToString$default(httpAppDns, null, null, null, 0, null, null, 63, null));
        sb.append("\n");
        sb.append("the tcpAppdns is:" + tcpAppdns);
        sb.append("\n");
        sb.append("the appVer is:" + appVer);
        String result = sb.toString();
        logger.info("the final config result is " + result);
        ITRDStatUtils.INSTANCE.postEventLibraryInfo(null, "itnet", libraryVersion, componentVersion, appName, configScore, result, appVer);
    }

    @NotNull
    public final Logger getLogger() {
        return logger;
    }
}
