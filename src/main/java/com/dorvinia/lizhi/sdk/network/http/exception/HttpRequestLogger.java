/*
 * Forwards each message from an OkHttp HttpLoggingInterceptor to Android's info log under the
 * "HttpRequest" tag, prefixed with "http Request = ".
 */
package com.dorvinia.lizhi.sdk.network.http.exception;

import android.util.Log;

import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpRequestLogger implements HttpLoggingInterceptor.Logger {
    public static final HttpRequestLogger INSTANCE = new HttpRequestLogger();

    @Override
    public final void log(String message) {
        Log.i("HttpRequest", "http Request = " + message);
    }
}
