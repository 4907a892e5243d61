package app.common.module.base.util.net;

import android.text.TextUtils;

import com.dorvinia.lizhifm.lzlogan.Logz;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Plain blocking HTTP on HttpURLConnection: the call returns after the callback has read the
 * response, and the connection is closed then. Parameters go as a form body (POST) when given,
 * else the request is a GET.
 */
public final class HttpClient {

    public interface HttpCallback {
        void onHttpResponse(HttpURLConnection connection) throws Exception;
    }

    private static final String TAG = "HttpClient";
    private static final int TIMEOUT_MS = 15 * 1000;
    private static final AtomicInteger requestCount = new AtomicInteger();
    private static String env;
    private static SSLSocketFactory sslSocketFactory;

    private HttpClient() {
    }

    /**
     * Takes the environment the app now runs in; a forced call or a new environment drops the TLS
     * socket factory so that the next request builds it again.
     */
    public static synchronized void applyConfig(boolean force, String newEnv) {
        if (force || !TextUtils.equals(env, newEnv)) {
            env = newEnv;
            sslSocketFactory = null;
        }
    }

    public static synchronized SSLSocketFactory getSslSocketFactory() {
        if (sslSocketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(null, null, null);
                sslSocketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
            }
        }
        return sslSocketFactory;
    }

    public static String createRequestTag(String name) {
        return name + "-" + requestCount.incrementAndGet();
    }

    public static void get(String url, String userAgent, Map<String, String> headers, HttpCallback callback) throws Exception {
        send(TAG, url, userAgent, headers, null, callback);
    }

    public static void post(String url, String userAgent, Map<String, String> headers, Map<String, String> params, HttpCallback callback) throws Exception {
        send(TAG, url, userAgent, headers, params, callback);
    }

    public static void request(String url, String userAgent, Map<String, String> headers, HttpCallback callback) throws Exception {
        send(TAG, url, userAgent, headers, null, callback);
    }

    public static void request(String url, String userAgent, Map<String, String> headers, Map<String, String> params, HttpCallback callback) throws Exception {
        send(TAG, url, userAgent, headers, params, callback);
    }

    /** As request, with the tag naming the request in the log. */
    public static void requestTag(String url, String tag, Map<String, String> headers, HttpCallback callback) throws Exception {
        send(tag, url, null, headers, null, callback);
    }

    private static void send(String tag, String url, String userAgent, Map<String, String> headers,
                             Map<String, String> params, HttpCallback callback) throws Exception {
        Logz.tag(TAG).info("%s %s %s", tag, params == null ? "GET" : "POST", url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(getSslSocketFactory());
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (params != null) {
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            if (callback != null) {
                callback.onHttpResponse(connection);
            }
        } finally {
            connection.disconnect();
        }
    }
}
