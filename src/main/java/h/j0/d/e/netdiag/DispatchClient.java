package h.j0.d.e.netdiag;

import app.sdk.util.Keep2;
import app.sdk.util.OkHttpBuilders;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.webrtc.Logging;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Keep2
public class DispatchClient {

    public final String TAG = "DispatchServer";

    public OkHttpClient client;
    public Call call;

    public int timeoutMs = 5000;

    public Timer timer;
    public TimerTask timeoutTask;
    public Boolean responded = false;

    public int requestTimeoutMs = 30000;

    public DispatchClient(){
        configureClient(this.timeoutMs);
    }

    private void configureClient(int timeoutMs){

        OkHttpClient.Builder builder = new OkHttpClient.Builder().followRedirects(true);

        builder.readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false);

        client = OkHttpBuilders.build(builder);
    }

    public void setTimeoutMs(int timeoutMs){
        this.timeoutMs = timeoutMs;
        configureClient(timeoutMs);
    }



    public void enqueue(String url, Callback callback){
        if(client == null){
            return;
        }

        if(call != null){
            call.cancel();
            releaseTimer();
        }

        Request request = new Request.Builder()
                .url(url)
                .build();

        call = client.newCall(request);

        synchronized (responded){
            responded = false;
        }

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(call != DispatchClient.this.call){
                    callback.onFailure(call, e);
                    return;
                }
                synchronized (responded){
                    responded = true;
                }
                releaseTimer();

                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(call != DispatchClient.this.call){
                    callback.onResponse(call, response);
                    return;
                }
                synchronized (responded){
                    responded = true;
                }
                releaseTimer();

                callback.onResponse(call, response);
            }
        });

        scheduleTimeout();
    }

    private synchronized void scheduleTimeout(){
        if(responded){
            return;
        }
        if(timer == null){
            timer = new Timer();
        }

        if(timeoutTask == null){
            timeoutTask = new TimerTask() {
                @Override
                public void run() {
                    if(call == null){
                        return;
                    }
                    if(!responded){
                        Logging.e(TAG, "request timeout cancel call");
                        call.cancel();
                    }
                }
            };

            try { // schedule throws if the timer was cancelled
                timer.schedule(timeoutTask, requestTimeoutMs);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private synchronized void releaseTimer(){
        if(timeoutTask != null){
            timeoutTask.cancel();
            timeoutTask = null;
        }

        if(timer != null){
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    public void cancelCall(){
        if(client == null){
            return;
        }

        if(call != null){
            call.cancel();
        }
    }

}
