/*
 * Sets up one shared OkHttp client with 25-second connect, read and write timeouts and sends
 * asynchronous requests through it. getInstance lazily creates the single instance, its
 * constructor builds the client, and requestAsync enqueues a call on that client. RetryInterceptor
 * is an OkHttp interceptor that repeats a call after socket errors or unsuccessful responses, and
 * each intercept call keeps its own attempt count in a RetryState. Failures while building or
 * enqueueing are logged rather than thrown.
 */
package app.network.okhttp;

import app.push.util.PushLog;
import app.sdk.util.Keep2;
import app.sdk.util.OkHttpBuilders;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Keep2
public class OkHttpUtil {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    public static final String MEDIA_TEXT_PLAIN = "text/plain"; // 纯文本,如:xml,txt
    public static final String MEDIA_FORM_URLENCODED = "application/x-www-form-urlencoded"; // form表单
    public static final String MEDIA_FORM_URLENCODED_UTF8 = "application/x-www-form-urlencoded;charset=UTF-8"; // form表单
    public static final String MEDIA_JSON = "application/json"; // json
    public static final String MEDIA_JSON_UTF8 = "application/json;charset=UTF-8"; // json
    public static final String MEDIA_MULTIPART = "multipart/form-data";

    public static final String LOG_TAG = "OkHttpUtil";

    /**
     * These are String.format templates whose %s takes a base address. FCM_CALLBACK_URL_FORMAT is
     * not final, so it can be reassigned at runtime.
     */
    public static final String UPLOAD_TOKEN_URL_FORMAT = "%s/uploadToken";
    public static String FCM_CALLBACK_URL_FORMAT = "%s/push/callback/fcm?";
    public static final int CONNECT_TIMEOUT_SECONDS = 25;
    public static final int READ_TIMEOUT_SECONDS = 25;
    public static final int WRITE_TIMEOUT_SECONDS = 25;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * threads that skip the synchronized block.
     */
    public static volatile OkHttpUtil sInstance = null;
    public OkHttpClient client;

    public static OkHttpUtil getInstance() {
        // The unlocked check avoids synchronizing once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (null == sInstance) {
            synchronized (OkHttpUtil.class) {
                if (null == sInstance) {
                    sInstance = new OkHttpUtil();
                }
            }
        }
        return sInstance;
    }

    public OkHttpUtil() {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .k(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .j0(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .R0(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            client = !(builder instanceof OkHttpClient.Builder) ? builder.f() : OkHttpBuilders.build(builder);
        } catch (Exception e) {
            // The error is logged and swallowed, which leaves client null; requestAsync then fails
            // inside its own try and only logs.
            PushLog.error(LOG_TAG, e);
        }
    }

    public void requestAsync(String url, Callback callback) {
        try {
            Request request = new Request.Builder()
                    .B(url)
                    .g()
                    .b();
            // With no callback, a default one logs the failure message with call.L(), or logs the
            // response and closes it. A caller-supplied callback must close the response itself.
            if (null == callback) {
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        PushLog.errorMessage(e.getMessage() + "call=" + call.L());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        PushLog.infoMessage("" + response.toString());
                        response.close();
                    }
                });
            } else {
                client.newCall(request).enqueue(callback);
            }
        } catch (Exception e) {
            // Only exceptions thrown while building or enqueueing reach this catch; network
            // failures arrive later through onFailure.
            PushLog.logException(e);
        }
    }

    /**
     * Trace with maxRetry 2 where every attempt times out: the first failure is swallowed at count
     * 0; the count becomes 1 and the second failure is swallowed; the count becomes 2 and the
     * third failure is rethrown. That makes three attempts in all.
     */
    public static class RetryInterceptor implements Interceptor {

        public static final String TAG = "RetryInterceptor";
        public static int maxRetryCount = 2;
        private final int retryLimit;

        public RetryInterceptor(int maxRetry) {
            this.maxRetryCount = maxRetry;
            this.retryLimit = maxRetry;
        }

        /**
         * Makes the first attempt before the loop in intercept runs, so a retryCount of 0 means
         * only the original call has been made.
         */
        private RetryState prepareRetry(Chain chain) throws IOException {
            Request request = chain.L();
            RetryState retryState = new RetryState(request, retryLimit);
            executeRetry(chain, request, retryState);
            return retryState;
        }

        /**
         * A socket error is swallowed while retries remain, which leaves the previous response in
         * place (null on the first attempt) so that shouldRetry asks for another try. At the limit
         * the error is rethrown, and other IOExceptions pass straight through.
         */
        private void executeRetry(Chain chain, Request request, RetryState retryState) throws IOException {
            try {
                retryState.setResponse(chain.proceed(request));
            } catch (SocketException | SocketTimeoutException socketTimeoutException) {
                PushLog.warnException(TAG, socketTimeoutException);
                if (retryState.retryCount >= retryState.maxRetries) {
                    throw socketTimeoutException;
                }
            }
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            try {
                RetryState retryState = prepareRetry(chain);
                while (retryState.shouldRetry()) {
                    retryState.retryCount++;
                    // The earlier response is closed and dropped before the same chain is
                    // proceeded again, so its body is released and it cannot be returned by
                    // mistake.
                    if (retryState.response != null) {
                        retryState.response.close();
                        retryState.response = null;
                    }
                    PushLog.logFormat(TAG, "url= %s", retryState.request.q().toString() + " retryNum= " + retryState.retryCount);
                    executeRetry(chain, retryState.request, retryState);
                }
                // 最终结果处理
                return retryState.response != null ? retryState.response : chain.proceed(chain.L());
            } catch (Exception e) {
                // Every exception, including an IOException, is rewrapped in a new IOException, so
                // callers find the original as its cause.
                throw new IOException(e);
            }
        }

        /**
         * Mutable per-call record of the request, the latest response and the attempt count,
         * shared by prepareRetry, executeRetry and intercept.
         */
        public static class RetryState {
            public Request request;
            public Response response;
            public int maxRetries;
            public volatile int retryCount = 0;

            public RetryState(Request request, int maxRetries) {
                this.request = request;
                this.maxRetries = maxRetries;
            }

            /**
             * Retries only while no successful response is held and retryCount is below
             * maxRetries; with maxRetries 0 there is no retry.
             */
            public boolean shouldRetry() {
                return !isResponseSuccessful() && retryCount < maxRetries;
            }

            /**
             * Success requires a non-null response whose V1() returns true.
             */
            public boolean isResponseSuccessful() {
                return response != null && response.V1();
            }

            public Request getRequest() {
                return request;
            }

            public Response getResponse() {
                return response;
            }

            public void setMaxRetries(int maxRetries) {
                this.maxRetries = maxRetries;
            }

            public void setResponse(Response response) {
                this.response = response;
            }

            public void setRetryCount(int retryCount) {
                this.retryCount = retryCount;
            }
        }
    }
}
