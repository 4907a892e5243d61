/*
 * Sends push-related HTTP reports over one shared OkHttp client held by a lazily created
 * singleton: a token upload as a form POST, and FCM-receipt and message-click reports as GET
 * requests with query strings. Each public report method first rejects a blank host, fills a URL
 * template using ensureHttpScheme, and enqueues the call asynchronously. The caller's Callback
 * gets onResponse only for HTTP 200, and onFailure for transport errors or any other status. Every
 * request passes through RetryInterceptor, which re-runs failed or unsuccessful attempts up to a
 * retry count held in a static field shared by all interceptors and retry states.
 */
package push.http;

import android.text.TextUtils;

import app.push.util.PushLog;
import app.sdk.util.Keep2;
import app.sdk.util.OkHttpBuilders;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 网络请求工具类
 */
@Keep2
public final class OkHttpUtil {

    public static final String TAG = "OkHttpUtil";

    @NotNull
    public static final String METHOD_GET = "GET";
    @NotNull
    public static final String METHOD_POST = "POST";

    // HTTP请求的内容类型(外加utf8表示使用UTF-8编码) Media Type
    @NotNull
    public static final String MEDIA_TYPE_TEXT_PLAIN = "text/plain";

    @NotNull
    public static final String MEDIA_TYPE_FORM = "application/x-www-form-urlencoded";

    @NotNull
    public static final String MEDIA_TYPE_FORM_UTF8 = "application/x-www-form-urlencoded;charset=UTF-8";

    @NotNull
    public static final String MEDIA_TYPE_JSON = "application/json";

    @NotNull
    public static final String MEDIA_TYPE_JSON_UTF8 = "application/json;charset=UTF-8";

    @NotNull
    public static final String MEDIA_TYPE_MULTIPART = "multipart/form-data";

    /**
     * Templates filled by String.format: the first %s is the host after ensureHttpScheme, the
     * click template's other two take the caller's path segments, and the trailing ? lets query
     * pairs be appended directly.
     */
    public static final String URL_UPLOAD_TOKEN = "%s/uploadToken";
    public static final String URL_FCM_CALLBACK = "%s/push/callback/fcm?";
    public static final String URL_CLICK_CALLBACK = "%s/push/click/%s/%s?";

    /**
     * Stays null if the constructor threw; every request method then skips enqueueing, so no
     * callback is ever invoked.
     */
    public OkHttpClient client;
    /**
     * Set once by Companion.getInstance; volatile so the double-checked locking there publishes a
     * fully built instance.
     */
    public static volatile OkHttpUtil insatnce;
    /**
     * All three timeouts are in seconds.
     */
    public static final int CONNECT_TIMEOUT = 25;
    public static final int READ_TIMEOUT = 25;
    public static final int WRITE_TIMEOUT = 25;

    public static final Companion COMPANION = new Companion(null);

    /**
     * Builds the client with 25-second timeouts and a RetryInterceptor allowing 2 retries;
     * creating that interceptor also resets the shared static retry count to 2. Any exception is
     * logged and leaves client null.
     */
    public OkHttpUtil() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(((long) CONNECT_TIMEOUT), TimeUnit.SECONDS).readTimeout(((long) READ_TIMEOUT), TimeUnit.SECONDS).writeTimeout(((long) WRITE_TIMEOUT), TimeUnit.SECONDS).addInterceptor(new RetryInterceptor(2));
            // the check always holds, so the client is built through t_2.c
            client = !(builder instanceof OkHttpClient.Builder) ? builder.build() : OkHttpBuilders.build(builder);
        } catch (Exception e) {
            PushLog.logException(TAG, e);
        }
    }

    public OkHttpUtil(DefaultConstructorMarker marker) {
        this();
    }

    private final String ensureHttpScheme(String url) {
        if (url != null && !StringsKt.startsWith(url, "http", false)) {
            url = "http://" + url;
        }
        return url != null ? url : "";
    }

    /**
     * Sends every map entry twice, once as a form field in the POST body and once as a request
     * header with the same name and value.
     */
    private final void postForm(String url, HashMap<String, String> map, Callback callback) {
        try {
            MediaType mediaType = MediaType.parse(MEDIA_TYPE_FORM);
            // The form media type carries no charset parameter, so charset(UTF-8) returns UTF-8
            // and the fields are encoded in UTF-8.
            FormBody.Builder builder = new FormBody.Builder(mediaType != null ? mediaType.charset(Charset.forName("UTF-8")) : null);
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                builder.add(entry.getKey(), entry.getValue());
            }
            FormBody body = builder.build();
            Intrinsics.checkExpressionValueIsNotNull(body, "builder.build()");
            // Headers.of rejects header names or values with characters not allowed in headers;
            // that exception reaches the catch below, nothing is sent and the callback is not
            // called.
            Request request = new Request.Builder().url(url).method(METHOD_POST, body).headers(Headers.of(map)).build();
            OkHttpClient client = this.client;
            if (client != null) {
                Call call = client.newCall(request);
                if (call != null) {
                    // Both callbacks run on OkHttp's dispatcher thread, not on the thread that
                    // called this method.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(@NotNull Call call, @NotNull IOException e) {
                            Intrinsics.checkParameterIsNotNull(call, "call");
                            Intrinsics.checkParameterIsNotNull(e, "e");
                            if (callback != null) {
                                callback.onFailure(call, e);
                            }
                        }

                        @Override
                        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                            Intrinsics.checkParameterIsNotNull(call, "call");
                            Intrinsics.checkParameterIsNotNull(response, "response");
                            // Only exactly 200 counts as success. For example, a 204 is closed
                            // here and reported as onFailure with an IOException "errcode:204". On
                            // 200 the open response passes to the caller, who must close it.
                            if (response.code() != 200) {
                                response.close();
                                if (callback != null) {
                                    callback.onFailure(call, new IOException("errcode:" + response.code()));
                                    return;
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.onResponse(call, response);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Exceptions thrown while building or enqueueing are logged rather than rethrown, and
            // the callback is not invoked.
            PushLog.logError(e);
        }
    }

    public final void reportFcmCallback(@Nullable String host, @Nullable String appId, @Nullable String groupId, @Nullable String token, @Nullable Callback callback) {
        try {
            if (host == null || StringsKt.isBlank(host)) {
                PushLog.logMessage("google get error (没有设置google服务地址，google回执上报失败)");
                return;
            }
            // Null or empty groupId becomes "none"; a whitespace-only groupId is kept, since
            // TextUtils.isEmpty does not trim.
            if (TextUtils.isEmpty(groupId)) {
                groupId = "none";
            }
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = String.format(URL_FCM_CALLBACK, Arrays.copyOf(new Object[]{ensureHttpScheme(host)}, 1));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            StringBuilder sb = new StringBuilder(format);
            sb.append("appId=" + appId + "&");
            sb.append("groupId=" + groupId + "&");
            sb.append("token=" + token);
            Request request = new Request.Builder().url(sb.toString()).get().build();
            OkHttpClient client = this.client;
            if (client != null) {
                Call call = client.newCall(request);
                if (call != null) {
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(@NotNull Call call, @NotNull IOException e) {
                            Intrinsics.checkParameterIsNotNull(call, "call");
                            Intrinsics.checkParameterIsNotNull(e, "e");
                            if (callback != null) {
                                callback.onFailure(call, e);
                            }
                        }

                        @Override
                        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                            Intrinsics.checkParameterIsNotNull(call, "call");
                            Intrinsics.checkParameterIsNotNull(response, "response");
                            // Same rule as postForm: any status other than 200 is closed and
                            // reported through onFailure.
                            if (response.code() != 200) {
                                response.close();
                                if (callback != null) {
                                    callback.onFailure(call, new IOException("errcode:" + response.code()));
                                    return;
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.onResponse(call, response);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            PushLog.logException(TAG, e);
        }
    }

    /**
     * Builds "host/push/click/first/second?" and appends groupId, an optional token, then
     * deviceId. For example, groupId " ", token null and deviceId D give
     * "...?groupId=none&deviceId=D". A null deviceId appears as "null".
     */
    public final void reportMsgClick(@Nullable String host, @Nullable String firstSegment, @Nullable String secondSegment, @Nullable String groupId, @Nullable String token, @Nullable String deviceId, @Nullable Callback callback) {
        boolean tokenBlank = false;
        try {
            boolean groupIdBlank = true;
            if (host == null || StringsKt.isBlank(host)) {
                PushLog.logMessage("postMsgClick error (没有设置点击回执服务地址，点击回执上报失败)");
                return;
            }
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = String.format(URL_CLICK_CALLBACK, Arrays.copyOf(new Object[]{ensureHttpScheme(host), firstSegment, secondSegment}, 3));
            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
            StringBuilder sb = new StringBuilder(format);
            // Unlike reportFcmCallback, a whitespace-only groupId also counts as blank here and is
            // replaced by "none".
            if (groupId != null && !StringsKt.isBlank(groupId)) {
                groupIdBlank = false;
            }
            if (groupIdBlank) {
                sb.append("groupId=none&");
            } else {
                sb.append("groupId=" + groupId + "&");
            }
            // A blank token drops the token pair entirely instead of sending an empty value.
            if (token == null || StringsKt.isBlank(token)) {
                tokenBlank = true;
            }
            if (!tokenBlank) {
                sb.append("token=" + token + "&");
            }
            // deviceId always comes last, so it carries no trailing separator.
            sb.append("deviceId=" + deviceId);
            Request request = new Request.Builder().url(sb.toString()).get().build();
            OkHttpClient client = this.client;
            if (client != null) {
                Call call = client.newCall(request);
                if (call != null) {
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(@NotNull Call call, @NotNull IOException e) {
                            Intrinsics.checkParameterIsNotNull(call, "call");
                            Intrinsics.checkParameterIsNotNull(e, "e");
                            if (callback != null) {
                                callback.onFailure(call, e);
                            }
                        }

                        @Override
                        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                            Intrinsics.checkParameterIsNotNull(call, "call");
                            Intrinsics.checkParameterIsNotNull(response, "response");
                            // Only HTTP 200 reaches onResponse; other statuses are closed and
                            // turned into onFailure with "errcode:<status>".
                            if (response.code() != 200) {
                                response.close();
                                if (callback != null) {
                                    callback.onFailure(call, new IOException("errcode:" + response.code()));
                                    return;
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.onResponse(call, response);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            PushLog.logException(TAG, e);
        }
    }

    /**
     * Posts the map to "<host>/uploadToken" through postForm, so each entry becomes both a form
     * field and a header. There is no try block here, but postForm catches its own
     * request-building errors.
     */
    public final void postToken(@Nullable String host, @NotNull HashMap<String, String> headers, @Nullable Callback callback) {
        Intrinsics.checkParameterIsNotNull(headers, "headers");
        if (host == null || StringsKt.isBlank(host)) {
            PushLog.logMessage("postToken error (没有设置token服务地址，token上报失败)");
            return;
        }
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        String format = String.format(URL_UPLOAD_TOKEN, Arrays.copyOf(new Object[]{ensureHttpScheme(host)}, 1));
        Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
        postForm(format, headers, callback);
    }

    /**
     * Application interceptor that repeats the request when a socket error occurs or the response
     * is not 2xx, giving at most maxRetries + 1 calls to chain.proceed per intercept.
     */
    public static final class RetryInterceptor implements Interceptor {
        public static final String TAG = "RetryInterceptor";
        public static final RetryCompanion COMPANION = new RetryCompanion(null);
        /**
         * Static and shared by every interceptor and RetryState. Each constructor call and each
         * RetryState creation overwrites it for all requests.
         */
        public static int maxRetries = 2;

        public RetryInterceptor(int retries) {
            maxRetries = retries;
        }

        /**
         * Creates the per-request state and runs the first attempt with retryNum 0.
         */
        private final RetryState createState(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Intrinsics.checkExpressionValueIsNotNull(request, "request");
            RetryState retryState = new RetryState(request, maxRetries);
            executeAttempt(chain, request, retryState);
            return retryState;
        }

        /**
         * Stores the response of one attempt. A SocketException or SocketTimeoutException is
         * logged and swallowed while retries remain, leaving the stored response null. Other
         * IOExceptions propagate out of intercept. Both catches are needed because
         * SocketTimeoutException is not a SocketException.
         */
        private final void executeAttempt(Interceptor.Chain chain, Request request, RetryState retryState) throws IOException {
            try {
                retryState.setResponse(chain.proceed(request));
            } catch (SocketException e) {
                PushLog.logNetworkError(TAG, e);
                // Once retryNum has reached maxRetries, the error of this final attempt is
                // rethrown rather than swallowed.
                if (retryState.getRetryNum() >= maxRetries) throw e;
            } catch (SocketTimeoutException e) {
                PushLog.logNetworkError(TAG, e);
                if (retryState.getRetryNum() >= maxRetries) throw e;
            }
        }

        @NotNull
        @Override
        public Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
            Intrinsics.checkParameterIsNotNull(chain, "chain");
            try {
                RetryState createState = createState(chain);
                while (createState.shouldRetry()) {
                    createState.setRetryNum(createState.getRetryNum() + 1);
                    if (createState.getResponse() != null) {
                        // The previous response is closed before proceeding again so its
                        // connection and body are released; only the last response is returned.
                        createState.getResponse().close();
                        createState.setResponse(null);
                    }
                    PushLog.logFormat(TAG, "url= %s", createState.getRequest().url().toString() + " retryNum= " + createState.getRetryNum());
                    executeAttempt(chain, createState.getRequest(), createState);
                }
                Response response = createState.getResponse();
                // The last attempt's socket error is rethrown, so no attempt beyond maxRetries
                // retries is made here.
                if (response == null) {
                    response = chain.proceed(chain.request());
                    Intrinsics.checkExpressionValueIsNotNull(response, "chain.proceed(chain.request())");
                } else if (response == null) {
                    Intrinsics.throwNpe();
                }
                return response;
            } catch (Exception e) {
                // Every exception, including an IOException, is rewrapped in a new IOException, so
                // the enqueued callback's onFailure sees the original only as its cause.
                throw new IOException(e);
            }
        }

        public static final class RetryCompanion {
            public RetryCompanion() {
            }

            public RetryCompanion(DefaultConstructorMarker marker) {
                this();
            }
        }

        /**
         * Mutable per-request record of the request, the latest response and the number of retries
         * done so far.
         */
        public static final class RetryState {
            @NotNull
            public Request request;
            @Nullable
            public Response response;
            /**
             * Stored, but shouldRetry compares against the static maxRetries instead.
             */
            public int limit;
            public volatile int retryNum;

            public RetryState(@NotNull Request request, int limit) {
                Intrinsics.checkParameterIsNotNull(request, "request");
                this.request = request;
                this.limit = limit;
                // Writes the shared static retry count, affecting every concurrent request.
                RetryInterceptor.maxRetries = limit;
            }

            /**
             * Uses isSuccessful, meaning any 2xx status. A 204 therefore stops retries, yet the
             * callbacks above still report it as a failure.
             */
            private final boolean isResponseSuccessful() {
                Response response = this.response;
                return response != null && response.isSuccessful();
            }

            /**
             * Returns the same field as getRequest.
             */
            @NotNull
            public final Request getCurrentRequest() {
                return this.request;
            }

            @Nullable
            public final Response getCurrentResponse() {
                return this.response;
            }

            @NotNull
            public final Request getRequest() {
                return this.request;
            }

            @Nullable
            public final Response getResponse() {
                return this.response;
            }

            public final int getRetryNum() {
                return this.retryNum;
            }

            public final void setRequest(@NotNull Request request) {
                Intrinsics.checkParameterIsNotNull(request, "<set-?>");
                this.request = request;
            }

            public final void setResponse(@Nullable Response response) {
                this.response = response;
            }

            public final void setRetryNum(int retryNum) {
                this.retryNum = retryNum;
            }

            /**
             * True while there is no 2xx response and fewer than maxRetries retries have been
             * made.
             */
            public final boolean shouldRetry() {
                return !isResponseSuccessful() && this.retryNum < RetryInterceptor.maxRetries;
            }
        }
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Creates the singleton on first use with double-checked locking on the class. It returns
         * the same instance afterwards, even one whose client failed to build.
         */
        @Nullable
        public final OkHttpUtil getInstance() {
            if (OkHttpUtil.insatnce == null) {
                synchronized (OkHttpUtil.class) {
                    if (OkHttpUtil.insatnce == null) {
                        OkHttpUtil.insatnce = new OkHttpUtil(null);
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            return OkHttpUtil.insatnce;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
