/*
 * Wraps an HttpRequest in an RxJava Observable that builds an OkHttp Request, runs it
 * synchronously, and turns the Response into a byte array, the raw text, or a Gson-parsed object.
 * Both request overloads pass data through the same three map steps: buildRequest, then execution
 * on a client obtained from the shared companion, then transformResponse. The client's TLS setup
 * depends on whether the request carries a certificate input stream. Nothing runs until the
 * Observable is subscribed, and each subscription makes one blocking call on the subscribing
 * thread.
 */
package com.dorvinia.lizhi.sdk.network.http.okhttp;

import com.google.gson.Gson;
import com.dorvinia.lizhi.sdk.network.http.HttpRequest;
import com.dorvinia.lizhi.sdk.network.http.exception.OkHttpManager;
import com.dorvinia.lizhi.sdk.network.http.rx.IRxHttpRequest;
import com.dorvinia.socket.network.http.HTTPSVerifUtils;
import com.dorvinia.socket.network.http.HttpX509;

import app.sdk.util.JsonUtils;
import app.sdk.util.Keep2;
import app.sdk.util.OkHttpBuilders;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep2
public final class OkHttpDelegate<T> extends IRxHttpRequest<T> {
    /**
     * Single shared instance used by both request overloads to obtain a configured client for
     * every execution.
     */
    public static final Companion companion = new Companion(null);

    @Keep2
    public static final class Companion {
        public Companion() {
        }

        /**
         * Picks the TLS setup per request: a trust manager built from the request's certificate
         * stream when one is given, otherwise the default SSL factory from HTTPSVerifUtils.
         */
        final OkHttpClient getOkHttpClient(HttpRequest request) {
            if (request.inputStream != null) {
                OkHttpClient.Builder okBuilder = OkHttpManager.INSTANCE.getOkBuilder();
                try {
                    X509TrustManager mgr = HTTPSVerifUtils.INSTANCE.getTrustMgr(request.inputStream);
                    // A fresh TLS context is initialised with only the certificate-derived trust
                    // manager, so the socket factory's trust comes from that single source.
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, new TrustManager[]{mgr}, new SecureRandom());
                    Intrinsics.checkExpressionValueIsNotNull(sslContext, "sslContext");
                    okBuilder.sslSocketFactory(sslContext.getSocketFactory(), new HttpX509());
                } catch (Exception e) {
                    // The supplied certificate could not be used; fall back to the default factory.
                    okBuilder.sslSocketFactory(HTTPSVerifUtils.INSTANCE.getSSLFactory(), new HttpX509());
                }
                if (!(okBuilder instanceof OkHttpClient.Builder)) {
                    OkHttpClient client = okBuilder.build();
                    Intrinsics.checkExpressionValueIsNotNull(client, "builder.build()");
                    return client;
                }
                OkHttpClient builtClient = OkHttpBuilders.build(okBuilder);
                Intrinsics.checkExpressionValueIsNotNull(builtClient, "builder.build()");
                return builtClient;
            }
            // No certificate stream was supplied, so the default SSL factory is used directly.
            OkHttpClient.Builder okBuilder2 = OkHttpManager.INSTANCE.getOkBuilder()
                    .sslSocketFactory(HTTPSVerifUtils.INSTANCE.getSSLFactory(), new HttpX509());
            if (!(okBuilder2 instanceof OkHttpClient.Builder)) {
                OkHttpClient client2 = okBuilder2.build();
                Intrinsics.checkExpressionValueIsNotNull(client2, "OkHttpManager.okBuilder\n\u2026                ).build()");
                return client2;
            }
            OkHttpClient builtClient2 = OkHttpBuilders.build(okBuilder2);
            Intrinsics.checkExpressionValueIsNotNull(builtClient2, "OkHttpManager.okBuilder\n\u2026                ).build()");
            return builtClient2;
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Type-based entry point. A Type such as a parameterized List of some class is handed to Gson
     * unchanged, which a Class token cannot express.
     */
    @Override
    @Nullable
    public Observable<T> request(@Nullable final HttpRequest request, @Nullable final Type returnType) {
        // Observable.just throws NullPointerException on a null item, so a null request fails when
        // this method is called, not inside the stream.
        return Observable.just(request).map(new Function<HttpRequest, Request>() {
            @Override
            @NotNull
            public Request apply(@NotNull HttpRequest httpRequest) {
                Intrinsics.checkParameterIsNotNull(httpRequest, "request");
                return OkHttpDelegate.this.buildRequest(httpRequest);
            }
        }).map(new Function<Request, Response>() {
            @Override
            public Response apply(@Nullable Request okRequest) throws IOException {
                HttpRequest httpRequest = request;
                if (httpRequest == null) {
                    Intrinsics.throwNpe();
                }
                // execute blocks until the response arrives. An IOException here reaches
                // subscribers through onError, not as a thrown exception.
                return OkHttpDelegate.companion.getOkHttpClient(httpRequest).newCall(okRequest).execute();
            }
        }).map(new Function<Response, T>() {
            @Override
            @Nullable
            public T apply(@NotNull Response response) throws IOException {
                Intrinsics.checkParameterIsNotNull(response, "response");
                // A null returnType throws NullPointerException inside the map, so it surfaces as
                // an onError signal.
                Type type = returnType;
                if (type == null) {
                    Intrinsics.throwNpe();
                }
                return OkHttpDelegate.this.transformResponse(response, type);
            }
        });
    }

    /**
     * Dispatches on identity with the requested type. A byte array type reads the whole body as
     * bytes, and a missing body throws NullPointerException. Object or String returns the body
     * text, or null when there is no body. Any other type is parsed from JSON text by Gson.
     */
    private final T transformResponse(Response response, Type returnType) throws IOException {
        Object bodyText = null;
        T result = null;
        if (returnType == byte[].class) {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                Intrinsics.throwNpe();
            }
            return (T) responseBody.bytes();
        } else if (returnType == Object.class || returnType == String.class) {
            if (response.body() != null) {
                ResponseBody responseBody2 = response.body();
                if (responseBody2 == null) {
                    Intrinsics.throwNpe();
                }
                bodyText = responseBody2.string();
                result = (T) bodyText;
            }
            return result;
        } else {
            // The body is read only once, through string(), because an OkHttp body can be consumed
            // a single time. A missing body hands null to the JSON helper.
            Gson gson = new Gson();
            String json = response.body() != null ? response.body().string() : null;
            return (T) JsonUtils.fromJsonType(gson, json, returnType);
        }
    }

    /**
     * Class-token variant with its own type parameter. The request argument is captured directly
     * by the execution step.
     */
    @NotNull
    public final <T> Observable<T> request(@NotNull final HttpRequest request, @NotNull final Class<T> tClass) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(tClass, "tClass");
        Observable<T> observable = Observable.just(request).map(new Function<HttpRequest, Request>() {
            @Override
            @NotNull
            public Request apply(@NotNull HttpRequest httpRequest) {
                Intrinsics.checkParameterIsNotNull(httpRequest, "request");
                return OkHttpDelegate.this.buildRequest(httpRequest);
            }
        }).map(new Function<Request, Response>() {
            @Override
            public Response apply(@Nullable Request okRequest) throws IOException {
                // Each execution asks the companion for a client, so TLS settings follow the
                // request that was passed to this method.
                return OkHttpDelegate.companion.getOkHttpClient(request).newCall(okRequest).execute();
            }
        }).map(new Function<Response, T>() {
            @Override
            @Nullable
            public T apply(@NotNull Response response) throws IOException {
                Intrinsics.checkParameterIsNotNull(response, "response");
                return OkHttpDelegate.this.transformResponse(response, tClass);
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.just(request)\u2026          )\n            }");
        return observable;
    }

    /**
     * Same branching as the Type-based version, but it matches the class with equals instead of
     * reference identity.
     */
    private final <T> T transformResponse(Response response, Class<T> tClass) throws IOException {
        Object bodyText = null;
        T result = null;
        if (Intrinsics.areEqual(tClass, byte[].class)) {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                Intrinsics.throwNpe();
            }
            return (T) responseBody.bytes();
        } else if (Intrinsics.areEqual(tClass, Object.class) || Intrinsics.areEqual(tClass, String.class)) {
            if (response.body() != null) {
                ResponseBody responseBody2 = response.body();
                if (responseBody2 == null) {
                    Intrinsics.throwNpe();
                }
                bodyText = responseBody2.string();
                result = (T) bodyText;
            }
            return result;
        } else {
            Gson gson = new Gson();
            String json = response.body() != null ? response.body().string() : null;
            // The Class overload of the JSON helper is used here, while the Type version calls
            // fromJsonType.
            return (T) JsonUtils.fromJson(gson, json, tClass);
        }
    }

    /**
     * Only a POST, matched case-insensitively, gets a body. bodyType picks the source: 1 uses
     * body, 2 uses strBody, 3 uses formBody entries, 4 uses fileBody, and any other value uses
     * none.
     */
    private final Request buildRequest(HttpRequest httpRequest) {
        RequestBody create;
        if (StringsKt.equals(httpRequest.method, "POST", true)) {
            int bodyType = httpRequest.bodyType;
            if (bodyType == 1) {
                // MediaType.parse returns null for a missing or malformed contentType. The body is
                // then created without a content type instead of failing.
                create = httpRequest.body != null ? RequestBody.create(MediaType.parse(httpRequest.contentType), httpRequest.body) : null;
            } else if (bodyType == 2) {
                if (httpRequest.strBody != null) {
                    create = RequestBody.create(MediaType.parse(httpRequest.contentType), httpRequest.strBody);
                } else {
                    create = null;
                }
            } else if (bodyType == 3) {
                MediaType mediaType = MediaType.parse(httpRequest.contentType);
                // charset returns the content type's own charset, or UTF-8 when it names none. For
                // example, "application/x-www-form-urlencoded; charset=GBK" encodes the form
                // fields as GBK. An unparseable contentType leaves the charset null.
                FormBody.Builder formBuilder = new FormBody.Builder(mediaType != null ? mediaType.charset(Charset.forName("UTF-8")) : null);
                // formBody must be non-null when bodyType is 3, or iterating it throws
                // NullPointerException.
                for (Map.Entry<String, String> entry : httpRequest.formBody.entrySet()) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
                create = formBuilder.build();
            } else if (bodyType != 4) {
                create = null;
            } else {
                if (httpRequest.fileBody != null) {
                    create = RequestBody.create(MediaType.parse(httpRequest.contentType), httpRequest.fileBody);
                } else {
                    create = null;
                }
            }
        } else {
            create = null;
        }
        // Request.Builder.method throws IllegalArgumentException when a POST ends up with a null
        // body, for example bodyType 1 with no body. It also throws when a body is attached to
        // GET. The headers map replaces all default headers on the builder.
        Request okRequest = new Request.Builder().url(httpRequest.url).method(httpRequest.method, create).headers(Headers.of(httpRequest.headers)).build();
        Intrinsics.checkExpressionValueIsNotNull(okRequest, "Request.Builder()\n      \u2026rs))\n            .build()");
        return okRequest;
    }
}
