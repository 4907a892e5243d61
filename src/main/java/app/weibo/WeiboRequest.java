/*
 * Sends requests to the Weibo OpenAPI over HTTP on behalf of a subclass that holds a context, an
 * app key and an OAuth token. The host is read once, at class load, from the current environment's
 * component config, and falls back to the public API host. Both request methods add the token to
 * the caller's parameter map, encode the map into a query string with encodeUrl, and run
 * HttpClient with POST or GET on a new thread. requestAsync hands the body to a RequestListener,
 * while requestSync blocks the calling thread on this object's monitor until the worker signals or
 * ten seconds pass.
 */
package app.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.utils.LogUtil;

import com.zentezo.component.basetool.env.Environments;

import common.util.StringUtils;
import kotlin.Unit;
import sdk.platform.AppContext;
import util.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

public abstract class WeiboRequest {
    public static final String TAG = "h.j0.d.c0.j.b.a";

    public Context context;
    public String appKey;
    /**
     * Must be non-null before either request method is called; its token is sent as the
     * access_token parameter.
     */
    public Oauth2AccessToken accessToken;

    /** The OpenAPI host: the "weibo" component's server of the current environment (env file). */
    public static final String API_HOST = apiHost();
    /**
     * API_HOST is declared above, so it is already set when BASE_URL is built. Both are fixed at
     * class load and are not recomputed if the environment changes later.
     */
    public static final String BASE_URL = API_HOST + "/2";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";

    public static final String ACCESS_TOKEN_KEY = "access_token";

    public WeiboRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /**
     * The one-element array lets the lambda replace the default host, because a captured local
     * must be effectively final. If the callback gets no component, or the component has no server
     * for the current environment, the default stays. host[0] is read right after
     * readComponentConfig returns, so it reflects only a server the callback set before that
     * return.
     */
    private static String apiHost() {
        Context context = AppContext.getContext();
        String[] host = {"https://api.weibo.com"};
        Environments.readComponentConfig(context, "weibo", component -> {
            String server = component != null ? component.getServerHostOnEnv(Environments.getEnv(context)) : null;
            if (server != null) {
                host[0] = server;
            }
            return Unit.INSTANCE;
        });
        return host[0];
    }

    /**
     * 使参数变为url格式
     * @param map the parameter
     * @return the parameter of type(string)
     */
    public static String encodeUrl(HashMap<String, String> map) {
        // Example: {"uid": "5", "q": "a b", "x": ""} gives "uid=5&q=a+b", with the two pairs in
        // either order. The pair x is dropped, and URLEncoder turns the space into "+". A map
        // holding only empty values gives an empty string.
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // Keys come out in HashMap order, not insertion order. Entries with an empty or null
        // value are skipped, and "&" is only added between entries that are written.
        for (String key : map.keySet()) {
            // The map holds Strings, so the instanceof test only filters out null values, which
            // are skipped without being logged.
            Object val = map.get(key);
            if (val instanceof String) {
                String value = (String) val;
                if (!TextUtils.isEmpty(value)) {
                    if (first) {
                        first = false;
                    } else {
                        result.append("&");
                    }
                    try {
                        // UTF-8 is a charset every Java platform must support, so the catch is not
                        // reached in practice.
                        result.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // This logs the name of each parameter; values are not logged.
                LogUtil.i("encodeUrl", key);
            }
        }
        return result.toString();
    }

    /**
     *  异步请求
     * @param url
     *              接口地址
     * @param params
     *              请求参数
     * @param method
     *              请求方法 POST | GET
     * @param listener
     *              异步请求结果回调
     */
    public void requestAsync(final String url, final HashMap<String, String> params, final String method,
                                      final RequestListener listener) {

        // When a check fails, nothing is sent and the listener is not told; the error goes only to
        // the log.
        if (accessToken == null || TextUtils.isEmpty(url)
            || params == null || TextUtils.isEmpty(method) || listener == null) {

            LogUtil.e(TAG, "Argument error!");
            return;
        }

        // This writes into the caller's map, so the token stays in it after the call as well as in
        // the query string. The same map, token included, is also passed to HttpClient.
        params.put(ACCESS_TOKEN_KEY, accessToken.getToken());
        final String urlStr = url + "?" + encodeUrl(params);

        // Each call starts a new thread, so listener methods run on that worker thread, not the
        // caller's. A method other than exactly "POST" or "GET" matches neither branch, and the
        // thread ends without calling the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (!StringUtils.isEmpty(method) && WeiboRequest.METHOD_POST.equals(method)) {
                    try {

                        app.common.module.base.util.net.HttpClient.post(urlStr, "", null, params,
                                new app.common.module.base.util.net.HttpClient.HttpCallback() {
                            @Override
                            public void onHttpResponse(HttpURLConnection conn) throws Exception {

                                // The body is read in 4 KB chunks until read returns -1, then
                                // decoded with the platform default charset.
                                InputStream is = conn.getInputStream();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                byte[] buffer = new byte[4 * 1024];
                                int ch = 0;

                                while (true) {

                                    if ((ch = is.read(buffer)) == -1){
                                        break;
                                    }

                                    baos.write(buffer, 0, ch);
                                }

                                String response = new String(baos.toByteArray());

                                // The status is read only after the body. For codes of 400 and
                                // above, getInputStream throws, so those responses are reported by
                                // the catch below.
                                int respCode = conn.getResponseCode();

                                if (respCode == HttpURLConnection.HTTP_OK) {
                                    listener.onComplete(response);
                                }
                                else {
                                    // A success status other than 200 also lands here, with the
                                    // body as the exception message.
                                    listener.onWeiboException(new WeiboException(response));
                                }
                            }
                        });

                    }
                    catch (Exception e) {
                        // Exceptions are logged here and reported to the listener.
                        Logger2.error(e);
                        // e.getMessage() may be null, in which case the WeiboException carries no
                        // message.
                        listener.onWeiboException(new WeiboException(e.getMessage()));
                    }
                }
                else if (!StringUtils.isEmpty(method) && WeiboRequest.METHOD_GET.equals(method)) {
                    try {

                        app.common.module.base.util.net.HttpClient.get(urlStr, "", params,
                                new app.common.module.base.util.net.HttpClient.HttpCallback() {
                            @Override
                            public void onHttpResponse(HttpURLConnection conn) throws Exception {

                                // Body reading and status handling match the POST branch. Only the
                                // HttpClient call differs: get takes no argument in the place
                                // where post gets null.
                                InputStream is = conn.getInputStream();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                byte[] buffer = new byte[4 * 1024];
                                int ch = 0;
                                while (true) {
                                    if ((ch = is.read(buffer)) == -1){
                                        break;
                                    }

                                    baos.write(buffer, 0, ch);
                                }

                                String response = new String(baos.toByteArray());

                                int respCode = conn.getResponseCode();

                                if (respCode == HttpURLConnection.HTTP_OK) {
                                    listener.onComplete(response);
                                }
                                else {
                                    listener.onWeiboException(new WeiboException(response));
                                }
                            }
                        });
                    }
                    catch (Exception e) {
                        Logger2.error(e);
                        listener.onWeiboException(new WeiboException(e.getMessage()));
                    }
                }
            }
        }).start();
    }

    /**
     * 同步请求
     * @param url
     *              接口地址
     * @param params
     *              请求参数
     * @param method
     *              请求方法：POST | GET
     * @return 同步请求结果
     */
    public String requestSync(final String url, final HashMap<String, String> params,
                                   final String method) {

        if (accessToken == null || TextUtils.isEmpty(url) || params == null || TextUtils.isEmpty(method)) {
            LogUtil.e(TAG, "Argument error!");
            return "";
        }

        params.put(ACCESS_TOKEN_KEY, accessToken.getToken());
        final String urlStr = url + "?" + encodeUrl(params);

        // One-element arrays let the worker thread store results that the waiting thread reads.
        // Access is coordinated through this instance's monitor, which the worker locks as
        // WeiboRequest.this.
        final String[] responseResult = {""};
        final boolean[] done = {false};
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (!StringUtils.isEmpty(method) && WeiboRequest.METHOD_POST.equals(method)) {
                    try {
                        app.common.module.base.util.net.HttpClient.post(urlStr, "", null, params,
                                new app.common.module.base.util.net.HttpClient.HttpCallback() {
                            @Override
                            public void onHttpResponse(HttpURLConnection conn) throws Exception {

                                InputStream is = conn.getInputStream();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                byte[] buffer = new byte[4 * 1024];
                                int ch = 0;

                                while (true) {

                                    if ((ch = is.read(buffer)) == -1){
                                        break;
                                    }

                                    baos.write(buffer, 0, ch);
                                }

                                // Unlike requestAsync, the status code is not checked here, so any
                                // body readable from getInputStream is returned.
                                responseResult[0] = new String(baos.toByteArray());
                                // done is set under the same lock the caller waits on, so the
                                // caller either sees done already true or is woken by notifyAll.
                                synchronized (WeiboRequest.this) {
                                    done[0] = true;
                                    WeiboRequest.this.notifyAll();
                                }
                            }
                        });

                    } catch (Exception e) {
                        // On failure the caller is still woken, and the result stays the empty
                        // string.
                        e.printStackTrace();
                        synchronized (WeiboRequest.this) {
                            done[0] = true;
                            WeiboRequest.this.notifyAll();
                        }
                    }
                }
                else if (!StringUtils.isEmpty(method) && WeiboRequest.METHOD_GET.equals(method)) {
                    try {

                        app.common.module.base.util.net.HttpClient.get(urlStr, "", params,
                                new app.common.module.base.util.net.HttpClient.HttpCallback() {
                            @Override
                            public void onHttpResponse(HttpURLConnection conn) throws Exception {

                                InputStream is = conn.getInputStream();
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                                byte[] buffer = new byte[4 * 1024];
                                int ch = 0;
                                while (true) {
                                    if ((ch = is.read(buffer)) == -1){
                                        break;
                                    }

                                    baos.write(buffer, 0, ch);
                                }

                                responseResult[0] = new String(baos.toByteArray());
                                synchronized (WeiboRequest.this) {
                                    done[0] = true;
                                    WeiboRequest.this.notifyAll();
                                }
                            }
                        });
                    }
                    catch (Exception e) {
                        Logger2.error(e);
                        synchronized (WeiboRequest.this) {
                            done[0] = true;
                            WeiboRequest.this.notifyAll();
                        }
                    }
                }
            }
        }).start();

        // done is checked inside the lock before waiting because the worker may finish before the
        // caller gets here. Without the check, that notify would be missed and the caller would
        // sit out the full 10 seconds.
        synchronized (this) {
            // 设置超时时间为10s,避免主线程永久阻塞
            try {
                if (!done[0]) {
                    // This is a single wait with a 10,000 ms limit. After a timeout or an
                    // interrupt, whatever responseResult holds at that moment is returned, usually
                    // the empty string.
                    this.wait(10 * 1000);
                }
            } catch (InterruptedException e) {
                Logger2.error(e);
            }
        }
        // The empty string comes back when the arguments fail the check, the request throws, the
        // method is neither POST nor GET, or no result arrived within the wait. In the
        // neither-method case the worker never signals, so the caller waits the full 10 seconds.
        return responseResult[0];
    }
}
