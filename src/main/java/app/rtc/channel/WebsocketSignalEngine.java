/*
 * Exchanges signalling text over an OkHttp WebSocket whose TLS server check accepts only chains
 * that validate against the embedded PEM certificate. The constructor builds one shared client
 * with a Sec-WebSocket-Protocol header on every request, 5-second timeouts and the pinned socket
 * factory. connect() opens a socket asynchronously and reports the open event, text frames and
 * failures to the listener from setListener, which must be set first because the callbacks use it
 * without a null check. connect and close bump a generation counter so a socket that opens too
 * late closes itself; send() drops messages until a socket is open.
 */
package app.rtc.channel;

import app.sdk.util.Keep2;
import app.sdk.util.OkHttpBuilders;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okio.ByteString;

import org.webrtc.Logging;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

@Keep2()
public class WebsocketSignalEngine extends SignalEngine {
    public static final String TAG = "WebsocketEngine";
    /**
     * PEM text that loadTrustManager parses into the only trust anchors the socket factory
     * accepts; each certificate block in it becomes one keystore entry.
     */
    public static final String CERTIFICATE_PEM = "-----BEGIN CERTIFICATE-----\n" +
            "MIIFWDCCBECgAwIBAgISBL7nbX6v7WiHAMe2N2u7nF5sMA0GCSqGSIb3DQEBCwUA\n" +
            "MEoxCzAJBgNVBAYTAlVTMRYwFAYDVQQKEw1MZXQncyBFbmNyeXB0MSMwIQYDVQQD\n" +
            "ExpMZXQncyBFbmNyeXB0IEF1dGhvcml0eSBYMzAeFw0xOTA0MTkwODQzMzJaFw0x\n" +
            "OTA3MTgwODQzMzJaMBUxEzARBgNVBAMMCioubGl6aGkuZm0wggEiMA0GCSqGSIb3\n" +
            "DQEBAQUAA4IBDwAwggEKAoIBAQDds8+vUkTiM/lfvEsDzFp59a07Z1DpBA41erw+\n" +
            "0lp9TA3m8sptGo2hjMJDDiGvQy1QcKUYVRQh42sQp2HfxmvtxfQS1fsCR8H5H/NZ\n" +
            "wbAU3dz4eoS2EeUREAE+5Ee4JIUMEawe+yZYFSDEZV8NIBZjF03D0qYq3etgzmcD\n" +
            "szojdm8N8zU/iLXsH4Ak5PUTrVwXTLsDsSfVrdd2PGSjATLsPpjDW8BWKEf+svNb\n" +
            "oEJN7R6GSAnyYCQHVj9gRaDYR60yL9obqsgILymr4cmHpMVM+6DBeK6GRsfd8v2N\n" +
            "8yiVGpuGBW5fK0m4xAWliYxtWtl7EHYbfp1BfKFV/R8jBW09AgMBAAGjggJrMIIC\n" +
            "ZzAOBgNVHQ8BAf8EBAMCBaAwHQYDVR0lBBYwFAYIKwYBBQUHAwEGCCsGAQUFBwMC\n" +
            "MAwGA1UdEwEB/wQCMAAwHQYDVR0OBBYEFMXQaC9GAqjeVUG3OphTmvEKZ94CMB8G\n" +
            "A1UdIwQYMBaAFKhKamMEfd265tE5t6ZFZe/zqOyhMG8GCCsGAQUFBwEBBGMwYTAu\n" +
            "BggrBgEFBQcwAYYiaHR0cDovL29jc3AuaW50LXgzLmxldHNlbmNyeXB0Lm9yZzAv\n" +
            "BggrBgEFBQcwAoYjaHR0cDovL2NlcnQuaW50LXgzLmxldHNlbmNyeXB0Lm9yZy8w\n" +
            "HwYDVR0RBBgwFoIKKi5saXpoaS5mbYIIbGl6aGkuZm0wTAYDVR0gBEUwQzAIBgZn\n" +
            "gQwBAgEwNwYLKwYBBAGC3xMBAQEwKDAmBggrBgEFBQcCARYaaHR0cDovL2Nwcy5s\n" +
            "ZXRzZW5jcnlwdC5vcmcwggEGBgorBgEEAdZ5AgQCBIH3BIH0APIAdwB0ftqDMa0z\n" +
            "EJEhnM4lT0Jwwr/9XkIgCMY3NXnmEHvMVgAAAWo0+s01AAAEAwBIMEYCIQDMReqW\n" +
            "3RX3dv8Mt4HPLafnd3+wPqKYytwBTNqLOYxxlgIhAL7L+fWtsTaZgl3zBUJ9Agrr\n" +
            "XkD3CixofU9XeAhsnBIsAHcAKTxRllTIOWW6qlD8WAfUt2+/WHopctykwwz05UVH\n" +
            "9HgAAAFqNPrNOAAABAMASDBGAiEApLY11/ekTe2lfTSOxPExtBRyeJF8/iGaFsKK\n" +
            "AL2tfvwCIQCSXd1/sZlkeaosiLaXltADhifTcv9T6MCHJcymzUbqCDANBgkqhkiG\n" +
            "9w0BAQsFAAOCAQEAZGbRtaL/t1rff4QiXGrBRkmEqzm/6DjTFPd4EvJu5d/a5mNT\n" +
            "pOIfErU4V0TSm6dWzDzhpFcfWQYFuKaLO8MBCKyVfpZzSRJd8ibh5mmkb66Ul+M6\n" +
            "2ImVN4wuEMXQgbsL+aR6Krj31UerOwlFjVZXosIbm4Rbc2WiKDax/wNd0me6Vidk\n" +
            "bTKW9ZQAQDHesiVZQMrrrpJGJ2FlK7Q6nP2t/D3Kq/oELHS1SVzY6cKswZhbDqU0\n" +
            "t+zZ/XLo/WVQJYwd13lFczgduuNncYANk79oUfPSBxlGMN6+e2xhJPi7v1KIrnhR\n" +
            "qr4xw1Lh5asl4N3SBHe2lkxT6MGzhDoj/5oWIA==\n" +
            "-----END CERTIFICATE-----\n";
    /**
     * Assigned only in onOpen for the current generation and cleared by close(); while it is null
     * send() logs and drops the message.
     */
    public WebSocket socket = null;
    /**
     * Target of onOpen, onMessage and onFailure; the WebSocket callbacks and the catch block in
     * connect call it without a null check.
     */
    public SignalEngine.Listener listener;
    /**
     * Last address passed to connect, used for the request built there.
     */
    public String url = "";
    public boolean enabled = true;
    /**
     * Built once in the constructor and reused by every connect call, so the header interceptor,
     * timeouts and pinned TLS settings apply to each socket.
     */
    public OkHttpClient client;
    // Bumped by every connect() and close(); a socket that opens under an older value is closed.
    private volatile int connectGeneration = 0;
    /**
     * Initialised before trustManager and before the constructor body runs, so the socket factory
     * built in the constructor already delegates to it; null when the PEM could not be turned into
     * a trust manager.
     */
    private final X509TrustManager bundledTrustManager = loadTrustManager();
    /**
     * Given both to the SSLContext and to OkHttp; it hands server checks to the bundled trust
     * manager instead of the system store.
     */
    public final X509TrustManager trustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            // do nothing
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain,
                                       String authType) throws CertificateException {
            // With no bundled trust manager every server chain is rejected, so a failed PEM load
            // makes each TLS handshake fail.
            if (bundledTrustManager == null) {
                throw new CertificateException("No trust manager for the bundled certificate");
            }
            // Throws CertificateException when the presented chain does not validate against the
            // bundled certificate, which aborts the handshake.
            bundledTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports the bundled issuers, or an empty array when loading failed.
            return bundledTrustManager == null
                    ? new X509Certificate[]{} : bundledTrustManager.getAcceptedIssuers();
        }
    };

    /**
     * Builds the client once; createSocketFactory runs here and reads trustManager, which field
     * initialisation has already set.
     */
    public WebsocketSignalEngine() {
        Logging.i(TAG, "SSL mode");
        // Application interceptor: every request from this client, including the WebSocket
        // upgrade, is rebuilt from a copy of the original with the janus-protocol subprotocol
        // header added.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request original = chain.request();
            Request.Builder requestBuilder = original.newBuilder();
            requestBuilder.addHeader("Sec-WebSocket-Protocol", "janus-protocol");
            Request request = requestBuilder.build();
            return chain.proceed(request);
        })
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .sslSocketFactory(createSocketFactory(), trustManager)
                .retryOnConnectionFailure(true);
        // builder is a non-null OkHttpClient.Builder here, so the client always comes from
        // OkHttpBuilders.build.
        client = !(builder instanceof OkHttpClient.Builder) ? builder.build() : OkHttpBuilders.build(builder);
    }

    // Builds a trust manager that trusts only the bundled certificate
    private X509TrustManager loadTrustManager() {
        // Any failure here or in createTrustManager ends as a null return, which makes
        // checkServerTrusted reject every chain.
        InputStream in = null;
        try {
            in = new ByteArrayInputStream(CERTIFICATE_PEM.getBytes());
            return createTrustManager(in);
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } finally {
            if(null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Turns a stream of one or more X.509 certificates into a trust manager that trusts exactly
     * those certificates; any exception, including the two checks below, is printed and turned
     * into null.
     */
    private X509TrustManager createTrustManager(InputStream caInput) throws GeneralSecurityException {
        try {
            CertificateFactory certificateFactory =CertificateFactory.getInstance("X.509");
            Collection<? extends Certificate> certificates =
                    certificateFactory.generateCertificates(caInput);

            // An empty certificate set throws here and is caught below, so the method returns
            // null.
            if (certificates.isEmpty()) {
                throw new IllegalArgumentException("Unexpected non-empty set of trusted certificates");
            }

            KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty in-memory store, which must
            // happen before setCertificateEntry can be used.
            caKeyStore.load(null, null);

            int index = 0;
            for (Certificate certificate : certificates) {
                // Aliases are the running index, so two certificates are stored as "0" and "1" and
                // neither entry overwrites the other.
                String certificateAlias = Integer.toString(index++);
                caKeyStore.setCertificateEntry(certificateAlias, certificate);
            }

            // Use it to build an X509 trust manager.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // Initialising from this keystore makes its entries the only trust anchors, leaving
            // the system CA store out.
            trustManagerFactory.init(caKeyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Exactly one X509TrustManager is expected; anything else throws and, through the
            // catch, yields null.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            return (X509TrustManager) trustManagers[0];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setListener(SignalEngine.Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns as soon as the socket is requested; the open event, text frames and failures arrive
     * later on OkHttp threads through the listener below.
     */
    @Override
    public void connect(String url) {
        Logging.d(TAG, "initConnection -- " + url);
        Logging.i(TAG, "init signal connection");
        this.url = url;
        // Each connect takes a new generation number. Example: connect A gets 1, then connect B
        // gets 2 before A opens; when A opens it sees 1 != 2 and closes itself, and only B's
        // socket is kept.
        final int generation = ++connectGeneration;
        try {
            // A URL that Request.Builder rejects throws here and is reported through the catch
            // with the same code 100 that asynchronous failures use.
            Request request = new Request.Builder()
                    .url(this.url)
                    .build();
            client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onClosed(WebSocket webSocket,
                                     int code, String reason) {
                    Logging.i(TAG, "onClosed -- " + code + " -- " + reason);
                }

                @Override
                public void onClosing(WebSocket webSocket,
                                      int code, String reason) {
                    Logging.d(TAG, "onClosing -- " + code + " -- " + reason);
                }

                @Override
                public void onFailure(WebSocket webSocket,
                                      Throwable t, Response response) {
                    Logging.e(TAG, String.format(Locale.ENGLISH, "onFailure -- %s -- %s",
                            null == t ? "" : t.toString(),
                            null == response ? "" : response.toString()));
                    // Failures are forwarded with code 100, the same code connect uses for a
                    // synchronous error, so the listener sees both cases the same way.
                    listener.onFailure(100, t.toString());
                }

                // Binary frames are ignored; only text frames reach the listener.
                @Override
                public void onMessage(WebSocket webSocket, ByteString bytes) {
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    Logging.d(TAG, text);
                    // Each text frame is passed on unchanged after being logged at debug level.
                    listener.onMessage(text);
                }

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    Logging.i(TAG, "signal connected");
                    // A socket whose generation is older than the latest connect or close closes
                    // itself with the normal-closure code 1000, never becomes socket and never
                    // triggers onOpen.
                    if (generation != connectGeneration) {
                        webSocket.close(1000, "leave room");
                        return;
                    }
                    socket = webSocket;

                    if (null != socket) {
                        listener.onOpen();
                    }
                }
            });
        } catch (Exception e) {
            listener.onFailure(100, e.toString());
        }
    }

    /**
     * Bumping the generation first makes a socket that is still opening close itself in onOpen; an
     * already open socket is closed here with code 1000 and dropped, and a repeated call only
     * bumps the counter again.
     */
    @Override
    public void close() {
        Logging.i(TAG, "closeSignalChannel");
        connectGeneration++;
        if (null != socket) {
            socket.close(1000, "leave room");
            socket = null;
        }
    }

    /**
     * Sends only through the socket set in onOpen; with none the message is logged and dropped,
     * and any exception from the send is printed and logged instead of reaching the caller.
     */
    @Override
    public void send(String msg) {
        try {
            Logging.d(TAG, "sendMessage -- " + msg);
            if (socket == null) {
                Logging.e(TAG, "mWebSocket do not connected!!!");
                return;
            }
            socket.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Logging.e(TAG, "sendMessage exception");
        }
    }

    /**
     * Creates a TLSv1.2 context whose only trust manager is trustManager, passing null for key
     * managers and the random source; if the protocol is unavailable or init fails, the error is
     * printed and null is returned.
     */
    public SSLSocketFactory createSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null,
                    new TrustManager[]{trustManager}, null);
            factory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return factory;
    }
}
