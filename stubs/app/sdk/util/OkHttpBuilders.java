/*
 * Stand-in for the APM agent's OkHttp 3 hooks (Tingyun NBSOkHttp3Instrumentation, renamed; the
 * agent is not served). The agent's build step routes client building through it to add its
 * monitoring interceptor; here the builder is built as it is.
 */
package app.sdk.util;

import okhttp3.OkHttpClient;

public final class OkHttpBuilders {
    private OkHttpBuilders() {
    }

    public static OkHttpClient.Builder defaultClient() {
        return new OkHttpClient.Builder();
    }

    public static OkHttpClient build(OkHttpClient.Builder builder) {
        return builder.build();
    }

    public static OkHttpClient builder(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
