package app.core;

import app.core.sdk.SdkGlobals;

import java.io.IOException;

/**
 * 网络请求Client
 *
 */
public class HttpClient {
    public volatile static HttpClient instance;

    public static HttpClient getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public static String extractBody(final HttpResponse response) {
        if (response == null) return null;
        final ResponseBody body = response.body();
        // The body is read only for successful responses. Otherwise the message is logged and null
        // returned.
        if (response.isSuccessful()) return body.string();
        SdkLog.error(response.message());
        return null;
    }

    /**
     * sync execution
     *
     * @param req request entity
     * @return response entity, or null if a precondition check or the call fails
     */
    public HttpResponse execute(final HttpRequest2 req) {
        // Without permission or a network, no call is created and null is returned.
        if (!Utils.hasInternetPermission(SdkGlobals.context)) return null;
        if (!NetworkUtils.isNetworkAvailable(SdkGlobals.context)) return null;
        String message;
        final HttpCall c = HttpCallFactory.newCall(req);
        try {
            // Any failure of the call is logged and gives null instead of propagating.
            return c.execute();
        } catch (final IOException e) {
            message = String.format("execute --------IO exception\nurl = %s", req.url());
            SdkLog.logException(e);
        } catch (final Throwable t) {
            message = String.format("execute --------IO exception\nurl = %s", req.url());
            SdkLog.logThrowable(t);
        }
        SdkLog.info("AdhocHttpClient", message);
        return null;
    }

    /**
     * async execution
     *
     * @param req      request entity
     * @param callback expected callback
     * @return true if call has been enqueued, false if a precondition check fails.
     */
    public boolean executeAsync(final HttpRequest2 req, final HttpCallback callback) {
        // The precondition checks run before enqueueing. On failure the callback is never invoked.
        if (!Utils.hasInternetPermission(SdkGlobals.context)) return false;
        if (!NetworkUtils.isNetworkAvailable(SdkGlobals.context)) return false;
        final HttpCall c = HttpCallFactory.newCall(req);
        c.enqueue(callback);
        return true;
    }
}
