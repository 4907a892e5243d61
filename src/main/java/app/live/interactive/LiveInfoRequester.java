/*
 * Fetches live-session business data from a gateway over HTTP and hands the reply text to a
 * LiveInfoCallback. requestLiveInfo stores the listener and sends an asynchronous GET whose query
 * carries the ChannelConfig fields; the reply or error comes back on an OkHttp thread. cancel()
 * clears the listener and cancels the call, after which no callback fires, because each callback
 * reads the listener afresh.
 */
package app.live.interactive;

import util.log.Logger2;
import common.util.StringUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

public class LiveInfoRequester {
    public LiveInfoCallback listener;

    /**
     * 客户端向业务服务器请求互动直播的业务数据
     */
    public Call call;

    /**
     * Clearing the listener first means a reply already being handled finds it null and is
     * dropped.
     */
    public void cancel() {
        listener = null;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    public void requestLiveInfo(String gateway, ChannelConfig channelConfig, LiveInfoCallback liveInfoCallback) {
        listener = liveInfoCallback;
        sendRequest(gateway, channelConfig);
    }

    private void sendRequest(String gateway, ChannelConfig channelConfig) {
        // A missing gateway or config is only logged; the listener is not told, so the caller gets
        // no callback at all.
        if (StringUtils.isEmpty(gateway) || channelConfig == null) {
            Logger2.info("RenlaFenServer requestLiveInfoInternal parameter is null");
            return;
        }
        String url = "";
        try {
            // HttpUrl.get throws IllegalArgumentException for a gateway that is not a valid http
            // or https URL; that case is reported as error code 1 without any network call.
            HttpUrl.Builder builder = HttpUrl.get(gateway).newBuilder();
            builder.addQueryParameter("appid", channelConfig.vendorKey);
            builder.addQueryParameter("rid", channelConfig.roomId);
            builder.addQueryParameter("liveMode", String.valueOf(channelConfig.liveMode));
            builder.addQueryParameter("version", channelConfig.engineVersion);
            builder.addQueryParameter("uid", String.valueOf(channelConfig.userId));
            url = builder.build().toString();
        } catch (NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
            Logger2.info("RenlaFenServer newBuilder exception = %s", e.toString());
            if (listener != null) {
                listener.onError3(1, e.toString());
            }
            return;
        }

        Request request = new Request.Builder().url(url).build();
        call = HttpClient.getInstance().getClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger2.debug("RenlaFenServer onFailure", e);
                // The listener is copied to a local so that a concurrent cancel() between the
                // check and the call cannot cause a null dereference; any transport failure is
                // reported with code 404.
                LiveInfoCallback failureListener = listener;
                if (failureListener != null) {
                    failureListener.onError3(404, e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response != null) {
                        // Any status other than 200, including other 2xx codes, is an error
                        // carrying the status and the body text.
                        if (response.code() != 200) {
                            LiveInfoCallback errorListener = listener;
                            if (errorListener != null) {
                                String msg = (response.body() != null) ? response.body().string() : "";
                                errorListener.onError3(response.code(), msg);
                            }
                            return;
                        }
                    }
                    // msg stays null when the reply has no body, and onLiveInfo then receives
                    // null.
                    String msg = null;
                    if (response.body() != null) {
                        msg = response.body().string();
                    }
                    LiveInfoCallback infoListener = listener;
                    if (infoListener != null) {
                        infoListener.onLiveInfo(msg);
                    }
                } catch (IOException e) {
                    // A failure while reading the body is routed through onFailure, so it also
                    // reaches the listener as code 404.
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }
        });
    }

    public interface LiveInfoCallback {
        void onLiveInfo(String liveInfo);

        void onError3(int errorCode, String msg);
    }
}
