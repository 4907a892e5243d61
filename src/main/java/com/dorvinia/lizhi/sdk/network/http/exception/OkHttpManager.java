/*
 * Builds one process-wide OkHttpClient in a static block when the class first loads, then exposes
 * it and its Builder through static fields and the INSTANCE accessors. The configuration covers a
 * shared connection pool, the timeout constants, a WeakNetWorkFactory that reports connection
 * timings, HTTP/2 with HTTP/1.1, TLS from a bundled CA asset, and body logging in debug builds
 * only.
 */
package com.dorvinia.lizhi.sdk.network.http.exception;

import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils;
import com.dorvinia.lizhifm.weaknetwork.listener.IHttpConnListener;
import com.dorvinia.lizhifm.weaknetwork.stn.WeakNetWorkFactory;
import com.dorvinia.socket.network.http.HttpsUtils;
import com.dorvinia.socket.network.util.ApplicationUtils;

import app.sdk.util.Keep2;
import app.sdk.util.OkHttpBuilders;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.OkHttpClient.Builder;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

@Keep2
public final class OkHttpManager {

    public static final OkHttpManager INSTANCE = new OkHttpManager();

    /**
     * Volatile so a client set through setOkHttpClient is seen by other threads.
     */
    public static volatile OkHttpClient okHttpClient;

    /**
     * Changing this builder later does not rebuild okHttpClient.
     */
    public static Builder okBuilder;

    public final OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * 可以根据需要进行修改包括拦截器
     */
    public static final int READTIMEOUT = 5;
    public static final int CONNTIMEOUT = 12;
    public static final int WRITETIMEOUT = 12;

    public static ConnectionPool sConnectionPool;

    public final Builder getOkBuilder() {
        return okBuilder;
    }

    public final void setOkHttpClient(OkHttpClient okHttpClient) {
        OkHttpManager.okHttpClient = okHttpClient;
    }

    public final void setOkBuilder(Builder okBuilder) {
        OkHttpManager.okBuilder = okBuilder;
    }

    static {

        // ApplicationUtils must hold its context before this class first loads, as the block reads
        // its assets.
        Builder builder = new Builder();
        //配置现阶段连接池
        if (sConnectionPool == null) {
            // Keeps up to 6 idle connections, each for at most 3 minutes.
            sConnectionPool = new ConnectionPool(6, 3, TimeUnit.MINUTES);
        }
        builder.connectionPool(sConnectionPool);

        //配置超时时间
        builder.k(CONNTIMEOUT, TimeUnit.SECONDS);
        builder.j0(READTIMEOUT, TimeUnit.SECONDS);
        builder.R0(WRITETIMEOUT, TimeUnit.SECONDS);

        builder.h(12, TimeUnit.SECONDS);

        builder.s(new WeakNetWorkFactory(new IHttpConnListener() {
            @Override
            public void onHttpConnListener(long connect, long req, long write, long rtt, String host,
                                           String uri, int code, boolean success) {
                // Timings, host, uri, status code and success flag go to ITRDStatUtils with an
                // empty JSONObject.
                ITRDStatUtils.INSTANCE.postHttpSocketConnEvent(new JSONObject(), connect, req, write, rtt, host, uri, code, success);
            }
        }));

        builder.l0(false);
        builder.t(false);
        builder.u(false);
        //默认支持http2
        List<Protocol> protocols = new ArrayList<>();
        protocols.add(Protocol.HTTP_2);
        protocols.add(Protocol.HTTP_1_1);
        // OkHttp rejects a protocol list without HTTP_1_1 here, so it stays as the fallback after
        // HTTP_2.
        builder.protocols(protocols);

        // An unopenable default_ca asset is ignored, leaving configBuilder a null stream.
        InputStream defaultCaInputStream = null;
        try {
            defaultCaInputStream  = ApplicationUtils.INSTANCE.getContext().getAssets().open("default_ca");
        } catch (IOException ignored) {
        }
        HttpsUtils.configBuilder(builder, defaultCaInputStream);
        List<ConnectionSpec> connectionSpecs = new ArrayList();
        connectionSpecs.add(ConnectionSpec.RESTRICTED_TLS);
        connectionSpecs.add(ConnectionSpec.CLEARTEXT);
        // RESTRICTED_TLS permits only OkHttp's strictest modern TLS settings, while CLEARTEXT
        // keeps plain http URLs usable.
        builder.connectionSpecs(connectionSpecs);
        //不为线上环境
        if (ApplicationUtils.INSTANCE.getIS_DEBUG()) {
            // INSTANCE is already set here because its initializer precedes this block in textual
            // order.
            builder.c(INSTANCE.getInterceptor());
        }

        okHttpClient = OkHttpBuilders.build(builder);

        okBuilder = builder;
    }

    public final HttpLoggingInterceptor getInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(HttpRequestLogger.INSTANCE);
        // BODY logs headers and bodies of requests and responses; each call returns a new
        // interceptor.
        interceptor.h(HttpLoggingInterceptor.Level.BODY);
        return interceptor;
    }

    private OkHttpManager() {
    }
}
