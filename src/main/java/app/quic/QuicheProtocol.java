/*
 * Carries JSON messages over native QUIC connections. connect opens three JNIQuiche connections to
 * the URL's host and port. A task on the IO executor polls them until one connects, keeps it,
 * closes the rest and starts this thread, or gives up after 20 seconds or a release. run
 * alternates sending one queued message and receiving one message every 3 ms. send stamps each
 * payload with a strictly increasing mq_timestamp, and run drops received messages whose
 * mq_timestamp is not above the last one delivered.
 */
package app.quic;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.dorvinia.lizhifm.quic.JNIQuiche;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;

import util.log.Logger2;
import app.rtc.channel.SignalEngine;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QuicheProtocol extends Thread {

    public String host;
    public int port;
    public JNIQuiche quiche;
    public List<JNIQuiche> quiches = new ArrayList<>();
    public SignalEngine.Listener listener;
    public String url;
    /**
     * Handle of the chosen connection; it stays 0 until one connects, which keeps run from
     * sending.
     */
    public long handle;
    public long lastTimestamp;

    public Queue<String> sendQueue;
    /**
     * Set before the selection task starts; release clears it, which ends that task's wait early.
     */
    public volatile boolean connected;
    public volatile boolean running;
    public long receivedTimestamp = 0;

    public QuicheProtocol() {
        Logger2.log("QuicheProtocol", "QuicheProtocol handle = " + handle);
        sendQueue = new ConcurrentLinkedQueue<String>();
    }

    public void setListener(SignalEngine.Listener l) {
        Logger2.log("QuicheProtocol", "setConnectListner listner = " + l);
        this.listener = l;
    }

    /**
     * parse the host from the given url
     *
     * @param url the url to parse
     *
     * @return String
     */
    public String parseHost(String url) {
        // Returns an empty host for an empty or unparsable url. For a URI without an authority,
        // getHost returns null, which connect rejects.
        String host = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                host = uri.getHost();
                int port = uri.getPort();
            } catch (Exception e) {
                Logger2.log("QuicheProtocol getUrlHost exception = " + e.toString());
            }
        }
        return host;
    }

    public int parsePort(String url) {
        // Returns 0 for an empty or unparsable url, and URI.getPort gives -1 when no port is
        // written; in both cases connect does nothing.
        int port = 0;
        if (!TextUtils.isEmpty(url)) {
            try {
                URI uri = new URI(url);
                port = uri.getPort();
            } catch (Exception e) {
                Logger2.log("QuicheProtocol getUrlPort exception = " + e.toString());
            }
        }
        return port;
    }

    public void connect(String url) {
        this.url = url;
        host = parseHost(this.url);
        port = parsePort(this.url);

        // Without a host and a positive port, no connection is attempted and the listener receives
        // no callback.
        if (host != null && port > 0) {
            // open three connections and keep the first one that connects
            for (int i = 0; i < 3; i++) {
                JNIQuiche jniQuiche = new JNIQuiche();
                jniQuiche.init(host, port);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                quiches.add(jniQuiche);
            }
            connected = true;
            running = true;
            ThreadExecutor.IO.execute(new Runnable() {
                @Override
                public void run() {
                    long current = System.currentTimeMillis();
                    while (true) {
                        quiche = null;
                        for (JNIQuiche jniQuiche : quiches) {
                            if (jniQuiche != null && jniQuiche.isConnected(jniQuiche.getHandle())) {
                                Log.e("QuicheProtocol", "JNIQuiche success handle = " + jniQuiche.getHandle());
                                quiche = jniQuiche;
                                handle = quiche.getHandle();
                                if (listener != null) {
                                    listener.onOpen();
                                }
                                QuicheProtocol.this.start();
                                break;
                            }

                        }
                        long currentToo = System.currentTimeMillis();
                        // wait until connected, released or 20 seconds passed
                        if (!(quiche == null && connected && (currentToo - current) < 20000)) {
                            break;
                        }
                        try {
                            Thread.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Every candidate except the chosen one is closed, so all three are closed
                    // when none connected.
                    for (JNIQuiche jniQuiche : quiches) {
                        if (quiche != jniQuiche) {
                            jniQuiche.closeQuiche(jniQuiche.getHandle());
                            Logger2.log("QuicheProtocol", "JNIQuiche failed handle = " + jniQuiche.getHandle());
                        }
                    }
                    if (quiche == null && listener != null){
                        listener.onFailure(100, "init error");
                    }
                    quiches.clear();

                }
            });
        }
    }

    @Override
    public void run() {
        Logger2.log("QuicheProtocol", "onReceiveMsg start run ");
        try {
            while (running) {
                // Idles while the chosen connection reports it is disconnected. Before a
                // connection is chosen, quiche is null and handle is 0, so nothing is sent or
                // received.
                if (quiche != null && !quiche.isConnected(handle)) {
                    Thread.sleep(3);
                    continue;
                }
                if (handle != 0 && sendQueue.size() >= 1) {
                    Logger2.log("QuicheProtocol", "JNIQuiche isConnected = " + quiche.isConnected(handle));
                    String sendMsg = sendQueue.poll();
                    if (sendMsg != null) {
                        quiche.sendMessage(handle, sendMsg);
                    }
                }
                if (quiche != null) {
                    String msg = quiche.receiveMessage(handle);
                    if (msg != null && listener != null) {
                        // Received text must be a JSON object with a numeric mq_timestamp;
                        // otherwise the exception ends the loop and finally closes the connection.
                        org.json.JSONObject jsonObject = new org.json.JSONObject(msg);
                        // skip messages that are not newer than the last one received
                        if (jsonObject.getLong("mq_timestamp") <= receivedTimestamp) {
                            Thread.sleep(1L);
                            continue;
                        } else {
                            // Example: after a message stamped 1000, messages stamped 1000 or 999
                            // are dropped and one stamped 1001 is delivered.
                            receivedTimestamp = jsonObject.getLong("mq_timestamp");
                        }
                        listener.onMessage(msg);
                    }
                }
                Thread.sleep(3);
            }
        } catch (Exception e) {
            Logger2.log("QuicheProtocol", "onReceiveMsg Exception = " + e);
            e.printStackTrace();
        } finally {
            Logger2.log("QuicheProtocol", "run finally ");
            if (quiche != null) {
                quiche.closeQuiche(handle);
                quiche = null;
            }
        }
    }

    public void release() {
        Logger2.log("QuicheProtocol", "JNIQuiche thread release ");
        // Only flags change here. run sees running after its next sleep and closes the connection
        // itself; a pending selection loop stops through connected.
        running = false;
        connected = false;
    }

    public synchronized void send(final String payload) {
        if (payload != null && sendQueue != null) {
            JSONObject jsonObject = JsonUtils.parse(payload);
            // keep the outgoing timestamps strictly increasing
            if (System.currentTimeMillis() > lastTimestamp) {
                lastTimestamp = System.currentTimeMillis();
            }else{
                // Example: two sends within the same millisecond 5000 get 5000 and then 5001.
                // Because the method is synchronized, concurrent senders cannot receive the same
                // stamp.
                lastTimestamp++;
            }
            jsonObject.put("mq_timestamp", lastTimestamp);
            final String newPayload = jsonObject.toString();
            sendQueue.offer(newPayload);
        }
    }
}
