package app.renlafen.player;

import android.content.Context;

import java.util.ArrayList;

/**
 * The stream a player pulls: the original URL, the URL rewritten to a CDN node's IP, and the IPs
 * that HTTP-DNS gave; update() picks the IP of the next start (the first one given).
 */
public class StreamConfig {
    public Context context;
    public String playUrl;
    public String originUrl;
    public ArrayList<String> ipList = new ArrayList<>();
    public String ip;

    public void init(Context context) {
        this.context = context;
    }

    public String getIp() {
        return ip;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setIpList(ArrayList<String> ipList) {
        this.ipList = ipList != null ? ipList : new ArrayList<>();
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void update() {
        ip = ipList.isEmpty() ? null : ipList.get(0);
    }
}
