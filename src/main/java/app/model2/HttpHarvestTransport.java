/*
 * Sends harvest data over HTTP and turns each server reply into a HarvestResponse. send opens its
 * connection through a ConnectionFactory built from the URL, license key and app token. fetch
 * opens the request URL directly. In both, the HarvestRequest configures or parses the exchange.
 * Failures inside a call are caught and marked on the response instead of being thrown. Each
 * method calls timer.a() first and stores timer.b() on the response before returning.
 */
package app.model2;

import app.model2.request.HarvestRequest;
import app.util2.UrlUtils;
import com.networkbench.agent.impl.harvest.HarvestResponse;
import com.networkbench.agent.impl.l.a;
import com.networkbench.agent.impl.util.h_2;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpHarvestTransport implements HarvestTransport {

    public ConnectionFactory connectionFactory;
    public a timer;

    public HttpHarvestTransport(String url_, String licenseKey_, String appToken_) {
        connectionFactory = new ConnectionFactory(url_, licenseKey_, appToken_);
        timer = new a();
    }

    /**
     * Turns null content into a zero-length array, so send can still take its length and write a
     * body.
     */
    private byte[] orEmpty(byte[] bytes) {
        return bytes == null ? new byte[0] : bytes;
    }

    /**
     * Closes the stream after flushing; the finally block in send closes it a second time.
     */
    private void writeBody(OutputStream os, byte[] body) throws Exception {
        os.write(body);
        os.flush();
        os.close();
    }

    @Override
    public HarvestResponse send(byte[] content, HarvestRequest request) throws Exception {
        InputStream is = null;
        HarvestResponse response = new HarvestResponse();
        OutputStream os = null;
        byte[] dataBytes = orEmpty(content);
        timer.a();
        HttpURLConnection conn = null;
        try {
            h_2.f0.a("url:" + request.getUrl());
            conn = connectionFactory.openConnection(request.getUrl(), dataBytes.length);
            // Runs before getOutputStream, because HttpURLConnection rejects request headers once
            // it is connected.
            request.configure(conn);
            os = conn.getOutputStream();
            writeBody(os, UrlUtils.encodeBytes(dataBytes));
            is = conn.getInputStream();

            // parse receives the whole reply body as one string along with the current response,
            // and its return value replaces that response.
            response = request.parse(UrlUtils.readString(is), response);
            response.E(conn.getResponseCode());
            conn.disconnect();
        } catch (Throwable e) {
            h_2.f0.a("sendDataStr error ", e);
            response.D("error");
            response.u(1);
        } finally {
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
            // Also runs on success, after the disconnect inside try, so the connection is released
            // on every path.
            if (conn != null) {
                conn.disconnect();
            }
        }

        response.z(timer.b());
        return response;
    }

    @Override
    public HarvestResponse sendParams(Map<String, String[]> builderMap, HarvestRequest request) throws Exception {
        HarvestResponse response = new HarvestResponse();
        timer.a();
        response.z(timer.b());
        return response;
    }

    @Override
    public HarvestResponse fetch(HarvestRequest request) throws Exception {
        InputStream is = null;
        HarvestResponse response = new HarvestResponse();
        timer.a();
        try {
            // Skips connectionFactory and request.configure, so no factory setup or request
            // headers are applied; the connection uses HttpURLConnection's default GET.
            URL url = new URL(request.getUrl());
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            is = urlConnection.getInputStream();
            response = request.parse(UrlUtils.readString(is), response);
            response.E(urlConnection.getResponseCode());
            urlConnection.disconnect();

        } catch (Throwable e) {
            response.D("error");
            response.u(1);
        } finally {
            if (is != null) {
                is.close();
            }
        }

        // As in send, the timer is started at the beginning of the call.
        response.z(timer.b());
        return response;
    }

    /**
     * Only send uses the factory; fetch opens its own connection.
     */
    public void setConnectionFactory(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }
}
