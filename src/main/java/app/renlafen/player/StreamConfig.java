package app.renlafen.player;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

/**
 * The stream a player pulls: the original URL, the URL rewritten to a CDN node's IP, and the URLs
 * that HTTP-DNS built with the IPs it gave; update() takes the IP of the next start from the
 * first of them.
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
        ip = ipList.isEmpty() ? null : Uri.parse(ipList.get(0)).getHost();
    }
}
