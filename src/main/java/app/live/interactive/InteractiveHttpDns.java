/*
 * Resolves a stream URL's host to CDN edge IPs through an HTTP dispatch service and rewrites the
 * URL to address each IP directly. requestIpUrl sets up currentHost with request headers and a URL
 * template, fetches a newline-separated IP list synchronously, and passes one rewritten URL per IP
 * to a DnsCallback. buildUrl and buildUrlWithIp fill the template's @[..] placeholders from the
 * base URL. stop() cancels the pending call and marks currentHost stopped so that no callback
 * follows. A separate path uses hostMap: requestBestIps refreshes each entry's IPs asynchronously,
 * and resolveUrl rewrites a URL whose host has an entry, falling back to the input.
 */
package app.live.interactive;

import android.text.TextUtils;

import app.live.sdk.report.Analytics;
import util.log.Logger2;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public class InteractiveHttpDns {
    /**
     * Tokens in HostInfo.urlTemplate; each is filled with String.replace, so every occurrence of a
     * token gets the same value.
     */
    public static final String SCHEME_PLACEHOLDER = "@[scheme]";
    public static final String IP_PLACEHOLDER = "@[ip]";
    public static final String QUERY_PLACEHOLDER = "@[query]";
    public static final String PATH_PLACEHOLDER = "@[path]";
    public static final String HOST_PLACEHOLDER = "@[host]";

    /**
     * Matches one IPv4 address: four dot-separated numbers, each 0 to 255, and the look-around
     * groups forbid a digit or dot right next to it. It is used with String.matches, so the whole
     * trimmed line must be that address; a part such as 256, or only three parts, fails.
     */
    public final String ipRegex = "((?<=[^\\.0-9])|^)(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}"
            + "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)((?=[^\\.0-9])|$)";

    /**
     * host ip info
     * 通过解析HTTPDNS返回结果，得到host与ip地址的映射
     */
    public final ConcurrentHashMap<String, HostInfo> hostMap = new ConcurrentHashMap<String, HostInfo>();
    /**
     * Synchronous call of the latest requestIpUrl; a new request cancels the previous one, and
     * stop() cancels it too.
     */
    public Call activeCall;
    /**
     * Host set up by the most recent requestIpUrl; buildUrlWithIp and incrementIndex read it, and
     * stop() flags it.
     */
    public HostInfo currentHost;
    /**
     * Base URL of the latest requestIpUrl, reset to empty by stop().
     */
    public String baseUrl;

    /**
     * Inner class, so instances are created through an InteractiveHttpDns instance; it holds one
     * host's IP list, rotation index and the template used to rewrite its URLs.
     */
    public class HostInfo {
        /**
         * ip列表
         */
        public List<String> ips;
        /**
         * url模板
         */
        public String urlTemplate;
        /**
         * 轮询的ip下标
         */
        public int ipIndex = 0;
        /**
         * cdn厂商
         */
        public String cdnFirm;
        /**
         * host
         */
        public String host;
        /**
         * 请求分发服务时携带的请求头信息
         */
        public Map<String, String> headers;
        /**
         * 是否已经停止
         */
        public boolean stopped = false;
    }

    public InteractiveHttpDns() {
        baseUrl = "";
    }

    public static class EngineHolder {
        /**
         * Created once, on first access to the holder class.
         */
        public static final InteractiveHttpDns INSTANCE = new InteractiveHttpDns();

        public static InteractiveHttpDns getInstance() {
            return INSTANCE;
        }
    }

    public static InteractiveHttpDns getInstance() {
        return InteractiveHttpDns.EngineHolder.getInstance();
    }

    /**
     * 根据原始的url,生成加速后的url
     *
     * @param serverInfoIn 请求分发服务返回的URL模板
     * @param baseUrl      互动直播后台返回的URL
     * @param ip           ip
     * @return 加速后的url
     */
    private String buildUrl(HostInfo serverInfoIn, String baseUrl, String ip) {
        // An empty or null template is returned as is rather than as null; buildUrlList then falls
        // back to the original URL.
        String url = serverInfoIn.urlTemplate;
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        boolean buildOk = false;
        try {
            if (serverInfoIn.ips.size() == 0) {
                return null;
            }
            // The ip argument is ignored and replaced by the entry at ipIndex; List.get throws for
            // an index past the end, and the catch below turns that into null.
            ip = serverInfoIn.ips.get(serverInfoIn.ipIndex);
            // Scheme, path and query are taken from baseUrl, while the host comes from
            // serverInfoIn.host; an unparsable baseUrl lands in the catch and yields null.
            URI uri = new URI(baseUrl);

            if (url.contains(SCHEME_PLACEHOLDER)) { // replace scheme
                String scheme = uri.getScheme() == null ? "" : uri.getScheme();
                url = url.replace(SCHEME_PLACEHOLDER, scheme);
            }

            // the url is only usable when both the ip and the host were filled in
            boolean ipReplaced = false;
            if (url.contains(IP_PLACEHOLDER) && !TextUtils.isEmpty(ip)) { // replace ip
                url = url.replace(IP_PLACEHOLDER, ip);
                ipReplaced = true;
            }

            if (url.contains(HOST_PLACEHOLDER)) { // replace host
                url = url.replace(HOST_PLACEHOLDER, serverInfoIn.host);
                buildOk = ipReplaced;
            }

            if (url.contains(PATH_PLACEHOLDER)) { // replace path
                String path = uri.getPath() == null ? "" : uri.getPath();
                url = url.replace(PATH_PLACEHOLDER, path);
            }

            if (url.contains(QUERY_PLACEHOLDER)) { // replace query
                String query = uri.getQuery() == null ? "" : uri.getQuery();
                url = url.replace(QUERY_PLACEHOLDER, query);
            }
        } catch (Exception e) {
            buildOk = false;
        }
        return buildOk ? url : null;
    }

    /**
     * 根据原始的url，生成多个加速后的url
     *
     * @param serverInfo 加速服务域名
     * @param url        互动直播后台返回的url
     */
    private ArrayList<String> buildUrlList(HostInfo serverInfo, String url) {
        ArrayList<String> urlList = new ArrayList<String>();
        // Builds one URL per IP. Each pass reads ips[ipIndex] and then advances
        // currentHost.ipIndex, so when serverInfo is currentHost with ipIndex 0, IPs [A, B] give
        // the URL for A and then the URL for B.
        for (int i = 0; i < serverInfo.ips.size(); i++) {
            String realUrlInfo = buildUrl(serverInfo, url, null);
            // A failed build inserts the original URL instead, which keeps the list length equal
            // to the IP count.
            if (TextUtils.isEmpty(realUrlInfo)) {
                realUrlInfo = url;
            }
            urlList.add(realUrlInfo);
            incrementIndex();
            Logger2.debug("InteractiveHttpDnsEngine parseUrlList realUrlInfo" + realUrlInfo);
        }
        return urlList;
    }

    /**
     * 获得完整url的上行host
     *
     * @return host
     */
    public String getHost2(String url) {
        String ret = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                // URI.getHost returns null for a URI without an authority, so callers test for
                // both null and empty; a parse error leaves the empty string.
                ret = uri.getHost();
            } catch (Exception e) {
                Logger2.debug("InteractiveHttpDnsEngine getUrlHost exception = " + e.toString());
            }
        }
        return ret;
    }

    /**
     * Returns the same pattern as the ipRegex field.
     */
    private String getIpRegex() {
        return "((?<=[^\\.0-9])|^)(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}"
                + "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)((?=[^\\.0-9])|$)";

    }

    public String buildUrlWithIp(String ip, String url) {
        // Same placeholder filling as buildUrl, but with a caller-given ip and with the template
        // and host of currentHost, which requestIpUrl must already have set.
        String buildUrl = currentHost.urlTemplate;
        if (TextUtils.isEmpty(buildUrl)) {
            return buildUrl;
        }
        // A null ip gives null. An empty ip also gives null, since @[ip] stays unfilled and
        // buildOk remains false.
        if (ip == null) {
            return null;
        }
        boolean buildOk = false;
        try {
            URI uri = new URI(url);

            if (buildUrl.contains(SCHEME_PLACEHOLDER)) { // replace scheme
                String scheme = uri.getScheme() == null ? "" : uri.getScheme();
                buildUrl = buildUrl.replace(SCHEME_PLACEHOLDER, scheme);
            }

            // the url is only usable when both the ip and the host were filled in
            boolean ipReplaced = false;
            if (buildUrl.contains(IP_PLACEHOLDER) && !TextUtils.isEmpty(ip)) { // replace ip
                buildUrl = buildUrl.replace(IP_PLACEHOLDER, ip);
                ipReplaced = true;
            }

            if (buildUrl.contains(HOST_PLACEHOLDER)) { // replace host
                buildUrl = buildUrl.replace(HOST_PLACEHOLDER, currentHost.host);
                buildOk = ipReplaced;
            }

            if (buildUrl.contains(PATH_PLACEHOLDER)) { // replace path
                String path = uri.getPath() == null ? "" : uri.getPath();
                buildUrl = buildUrl.replace(PATH_PLACEHOLDER, path);
            }

            if (buildUrl.contains(QUERY_PLACEHOLDER)) { // replace query
                String query = uri.getQuery() == null ? "" : uri.getQuery();
                buildUrl = buildUrl.replace(QUERY_PLACEHOLDER, query);
            }
        } catch (Exception e) {
            buildOk = false;
        }
        return buildOk ? buildUrl : null;
    }

    /**
     * 请求多个cdn最优ip
     */
    public void requestBestIps() {
        // Walks every hostMap entry and starts one asynchronous GET per entry; replies arrive
        // later on OkHttp's threads, so the method returns before any IPs are added.
        Iterator<Map.Entry<String, HostInfo>> it = hostMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, HostInfo> entry = it.next();
            HostInfo serverInfo = entry.getValue();
            String url = "https://" + serverInfo.cdnFirm;
            final Request.Builder builder = new Request.Builder().url(url).get();
            Map<String, String> headers = serverInfo.headers;
            if (headers != null && headers.size() > 0) {
                for (String headerKey : serverInfo.headers.keySet()) {
                    String headerValue = serverInfo.headers.get(headerKey);
                    builder.addHeader(headerKey, headerValue);
                }
            }

            HttpClient.getInstance().getClient().newCall(builder.build()).enqueue(new Callback() {
                // A failed request is only logged, and the entry's IPs stay as they were.
                @Override
                public void onFailure(Call call, IOException e) {
                    // 解析失败
                    Logger2.debug("InteractiveHttpDnsEngine requestBestIp onFailure");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Logger2.info("InteractiveHttpDnsEngine requestBestIp onResponse");
                    // 解析成功
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            String result = response.body().string();
                            // The body is read as text with one candidate per line. Only lines
                            // that trim to a valid IPv4 address are appended, so blank or other
                            // lines are skipped, and IPs already in the list are kept rather than
                            // replaced.
                            String retString[] = result.split("\n");
                            int len = retString.length;
                            for (int i = 0; i < len; i++) {
                                String ip = retString[i];
                                if (ip.trim().matches(ipRegex)) {
                                    serverInfo.ips.add(ip.trim());
                                }
                            }
                        }
                    }
                    // Closed on every path, including non-success codes whose body is never read.
                    response.close();
                }
            });
        }
    }

    /**
     * 通过cdnFirm对应的Url 进行解析
     *
     * @param baseUrl 上层传入的URL
     */
    public void requestIpUrl(String cdnFirmUrl, String baseUrl, DnsCallback httpDnsCallback) {
        // Blocks the calling thread, because the dispatch request runs with execute(), for up to
        // the 8-second call timeout of the shared client. Every outcome, including errors, reaches
        // the caller through onSuccess: either a list of rewritten URLs, or an empty list meaning
        // baseUrl is to be used unchanged.
        Logger2.info("HttpDnsEgnine requestIpUrl");
        String cdnFirm = cdnFirmUrl;
        // Without a dispatch URL or a host to rewrite there is nothing to resolve, so the callback
        // gets an empty list at once and currentHost is left untouched.
        if (TextUtils.isEmpty(cdnFirm)) {
            if (null != httpDnsCallback) {
                httpDnsCallback.onSuccess(baseUrl, new ArrayList<String>());
            }
            return;
        }
        String host = getHost2(baseUrl);
        if (TextUtils.isEmpty(host)) {
            if (null != httpDnsCallback) {
                httpDnsCallback.onSuccess(baseUrl, new ArrayList<String>());
            }
            return;
        }
        // A fresh HostInfo replaces currentHost on every call, so its IP list starts empty and its
        // index starts at 0.
        currentHost = new HostInfo();
        currentHost.ipIndex = 0;
        currentHost.ips = new ArrayList<String>();
        currentHost.headers = new HashMap<>();

        currentHost.headers.put("WS_URL_TYPE", "1");//  warning:never delete
        currentHost.headers.put("WS_RETIP_NUM", "3");//  warning:never delete

        //placeholder like @[xxx] is in url
        currentHost.urlTemplate = SCHEME_PLACEHOLDER + "://" + IP_PLACEHOLDER + PATH_PLACEHOLDER + "?wsHost=" + HOST_PLACEHOLDER + "&wsiphost=ipdbm";
        currentHost.stopped = false;
        currentHost.cdnFirm = cdnFirm;
        currentHost.host = host;
        currentHost.headers.put("WS_URL", "rtmp://" + currentHost.host + "/");
        this.baseUrl = baseUrl;

        //======ANALYTICS
        {
            try {
                JSONObject j = new JSONObject();
                j.put("firstJoinEvent", 1);
                j.put("cdnFirm", cdnFirmUrl);
                j.put("baseUrlInfo", this.baseUrl);
                Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_DNS", j);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Start time for the elapsed milliseconds reported in each analytics event below.
        final long beginTime = System.currentTimeMillis();
        final Request.Builder builder = new Request.Builder().url(cdnFirm).get();
        Map<String, String> headers = currentHost.headers;
        if (headers != null && headers.size() > 0) {
            for (String headerKey : currentHost.headers.keySet()) {
                String headerValue = currentHost.headers.get(headerKey);
                builder.addHeader(headerKey, headerValue);
            }
        }

        // Only one dispatch call is tracked; a request still in flight from an earlier call is
        // cancelled, and that earlier call then takes the IOException path.
        if (activeCall != null) {
            activeCall.cancel();
            activeCall = null;
        }
        activeCall = HttpClient.getInstance().getClient().newCall(builder.build());
        try {
            Response response = activeCall.execute();
            if (null != response && response.isSuccessful() && response.body() != null) {
                // string() reads the whole body and closes it, so this branch needs no explicit
                // close.
                String result = response.body().string();
                String retString[] = result.split("\n");
                int len = retString.length;
                for (int i = 0; i < len; i++) {
                    String ip = retString[i];
                    if (ip.trim().matches(ipRegex)) {
                        Logger2.info("HttpDnsEgnine onHttpDnsResult ip = %s", ip);
                        Logger2.info("HttpDnsEgnine onHttpDnsResult mHttpDns = " + currentHost);
                        currentHost.ips.add(ip.trim());
                    }
                }
                //======ANALYTICS
                {
                    try {
                        JSONObject j = new JSONObject();
                        j.put("timeoutMs", System.currentTimeMillis() - beginTime);
                        j.put("totalTimeoutMs", System.currentTimeMillis() - beginTime);
                        j.put("result", 1);
                        j.put("info", result);
                        Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_DNS", j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The URLs follow the order of the reply's IP lines; with no valid IPs the list is
                // empty.
                ArrayList<String> urlList = buildUrlList(currentHost, baseUrl);
                // If stop() ran during the request, stopped is true and the caller hears nothing.
                if (null != httpDnsCallback && !currentHost.stopped) {
                    httpDnsCallback.onSuccess(baseUrl, urlList);
                }
                Logger2.debug("HttpDnsEgnine requestBestIp response success");
            } else {
                // Reached for a non-success status or a missing body; the reply is closed, and the
                // caller gets an empty list, as on a network error.
                if (null != response) {
                    response.close();
                }
                Logger2.debug("HttpDnsEgnine requestBestIp response null");
                //======ANALYTICS
                {
                    try {
                        JSONObject j = new JSONObject();
                        j.put("timeoutMs", System.currentTimeMillis() - beginTime);
                        j.put("result", 0);
                        j.put("errMsg", "response null");
                        Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_DNS", j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (null != httpDnsCallback && !currentHost.stopped) {
                    httpDnsCallback.onSuccess(baseUrl, new ArrayList<String>());
                }
            }
        } catch (IOException e) {
            // Network errors, timeouts and cancellation all land here; a cancellation from stop()
            // has already set stopped, so no callback is made in that case.
            Logger2.debug("HttpDnsEgnine requestBestIp onFailure");
            //======ANALYTICS
            {
                try {
                    JSONObject j = new JSONObject();
                    j.put("timeoutMs", System.currentTimeMillis() - beginTime);
                    j.put("result", 0);
                    j.put("errMsg", e.toString());
                    Analytics.getInstance().report("EVENT_AUDIO_INTERACTIVE_DNS", j);
                } catch (JSONException ex) {
                    e.printStackTrace();
                }
            }
            if (null != httpDnsCallback && !currentHost.stopped) {
                httpDnsCallback.onSuccess(baseUrl, new ArrayList<String>());
            }
        }
    }

    /**
     * 解析URL，分发服务将返回解析的真实地址
     *
     * @param originUrl 待解析的原始URL
     * @return 分发服务返回的解析后的URL
     */
    public String resolveUrl(String originUrl) {
        // Each failed step returns originUrl unchanged: no host, no hostMap entry, or a rewrite
        // that gives null or empty.
        String host = getHost2(originUrl);
        if (host == null || host.isEmpty()) {
            return originUrl;
        }
        HostInfo hostInfo = hostMap.get(host);
        if (hostInfo == null) {
            return originUrl;
        }
        // The host argument does not become the ip; buildUrl picks the IP at the entry's ipIndex.
        String url = buildUrl(hostInfo, originUrl, host);
        if (url == null || url.isEmpty()) {
            return originUrl;
        }
        return url;
    }

    /**
     * 停止解析分发服务
     */
    public void stop() {
        Logger2.info("HttpDnsEngine stopHttpDns");
        // activeCall is cancelled but kept, and currentHost keeps its IPs; only the stopped flag
        // blocks further callbacks from a running requestIpUrl.
        if (activeCall != null) {
            activeCall.cancel();
        }
        baseUrl = "";
        if (currentHost != null) {
            currentHost.stopped = true;
        }
    }

    /**
     * 更新地址的轮询下标
     * 当图像质量不好时调用，以更新轮询的ip地址
     */
    public void incrementIndex() {
        // Moves only currentHost's index; hostMap entries that are not currentHost keep their own
        // index.
        if (currentHost != null) {
            currentHost.ipIndex += 1;
        }
    }

    /**
     * In requestIpUrl both success and failure arrive through onSuccess with the original URL; an
     * empty list means no rewritten URL is available.
     */
    public interface DnsCallback {
        void onSuccess(String url, ArrayList<String> urlList);

        void onFailure3(String url, String msg);
    }
}
