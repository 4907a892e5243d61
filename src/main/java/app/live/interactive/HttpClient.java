/*
 * Builds one shared OkHttp client with fixed 8-second limits and hands it out through a lazily
 * created holder instance; the request classes below take their client from getInstance().
 */
package app.live.interactive;

import app.sdk.util.Keep2;
import app.sdk.util.OkHttpBuilders;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 使用第三方网络组件，请在此处修改
 */
@Keep2
public class HttpClient {
    public final OkHttpClient client;
    /**
     * Applied to the connect, read, write and whole-call timeouts alike, so a single request can
     * take at most 8 seconds end to end.
     */
    public static final int TIMEOUT_SECONDS = 8;

    public static class ClientHolder {
        /**
         * Created on first access to the holder class, which the JVM initializes exactly once.
         */
        public static final HttpClient INSTANCE = new HttpClient();

        public static HttpClient getInstance() {
            return INSTANCE;
        }
    }

    public static HttpClient getInstance() {
        return ClientHolder.getInstance();
    }

    public OkHttpClient getClient() {
        return client;
    }

    public HttpClient() {
        // Connection failures are not retried, so a failed connect comes back within the timeouts
        // below rather than trying another route.
        OkHttpClient.Builder builder = OkHttpBuilders.defaultClient()
                .retryOnConnectionFailure(false)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // a non-null builder is built through OkHttpBuilders
        client = !(builder instanceof OkHttpClient.Builder) ? builder.build() : OkHttpBuilders.builder(builder);
    }
}
