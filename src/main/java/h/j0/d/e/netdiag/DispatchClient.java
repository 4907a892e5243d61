package h.j0.d.e.netdiag;

import android.annotation.SuppressLint;

import app.common.module.base.util.net.HttpClient;

import app.sdk.util.Keep2;
import app.sdk.util.OkHttpBuilders;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.webrtc.Logging;

import p.a0;
import p.c0;
import p.e;
import p.f_2;
import p.z;

@Keep2
public class DispatchClient {

    public final String TAG = "DispatchServer";

    public z client;
    public e call;

    public int timeoutMs = 5000;

    public Timer timer;
    public TimerTask timeoutTask;
    public Boolean responded = false;

    public int requestTimeoutMs = 30000;

    public DispatchClient(){
        configureClient(this.timeoutMs);
    }

    private void configureClient(int timeoutMs){

        final X509TrustManager trustManager = new X509TrustManager() {
            @SuppressLint("TrustAllX509TrustManager")
            @Override
            public void checkClientTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {

            }

            @SuppressLint("TrustAllX509TrustManager")
            @Override
            public void checkServerTrusted(X509Certificate[] chain,
                                           String authType) throws CertificateException {


            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }

        };

        z.a builder = new z.a().t(true);

        builder.j0(timeoutMs, TimeUnit.MILLISECONDS)
                .R0(timeoutMs, TimeUnit.MILLISECONDS)
                .k(timeoutMs, TimeUnit.MILLISECONDS)
                .h(timeoutMs, TimeUnit.MILLISECONDS)
                .l0(false)
                .Q0(HttpClient.getSslSocketFactory(), trustManager)
                .Z(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });

        client = OkHttpBuilders.build(builder);
    }

    public void setTimeoutMs(int timeoutMs){
        this.timeoutMs = timeoutMs;
        configureClient(timeoutMs);
    }



    public void enqueue(String url, f_2 callback){
        if(client == null){
            return;
        }

        if(call != null){
            call.cancel();
        }

        a0 request = new a0.a()
                .B(url)
                .b();

        call = client.a(request);

        synchronized (responded){
            responded = false;
        }

        call.X0(new f_2() {
            @Override
            public void onFailure(e call, IOException e) {
                synchronized (responded){
                    responded = true;
                }
                releaseTimer();

                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(e call, c0 response) throws IOException {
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
