package app.webview2;

import com.dorvinia.lizhifm.lzlogan.Logz;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Map;

/**
 * 间接封装WebResourceResponse
 */
public class WebResourceResponse2 {
    /**
     * Fields are public, so direct writes bypass the checks in setData and
     * setStatusCodeAndReasonPhrase.
     */
    public String mimeType;
    public String encoding;

    public int statusCode;
    public String reasonPhrase;
    public Map<String, String> responseHeaders;

    public InputStream data;

    /**
     * Goes through setData so the StringBufferInputStream check also runs at construction. The
     * status code stays 0 and the headers stay null.
     */
    public WebResourceResponse2(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        setData(data);
    }

    /**
     * Creates a response and sets its status code, reason phrase and headers.
     *
     * @param statusCode   The status code; values outside [100, 599] are logged as errors.
     * @param reasonPhrase The phrase describing the status code, for example "OK".
     */
    public WebResourceResponse2(String mimeType, String encoding,
                                int statusCode, @NonNull String reasonPhrase,
                                Map<String, String> responseHeaders,
                                InputStream data) {
        // Delegates first so the data check runs before the status code and headers are set.
        this(mimeType, encoding, data);
        setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        setResponseHeaders(responseHeaders);
    }

    /**
     * Returns the data stream of the resource response or null.
     *
     * @return the data stream of the response or null.
     */
    public InputStream getData() {
        return data;
    }

    /**
     * Returns the encoding of the response or null.
     *
     * @return the encoding of the response or null.
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Returns the MIME type of the response or null.
     *
     * @return the MIME type of the response or null.
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Return the description of the status code set programmatically (via
     * {@link #setStatusCodeAndReasonPhrase(int, String)}), or null if not yet set.
     *
     * @return The reason phrase describing the status code associated with the response.
     **/
    public String getReasonPhrase() {
        return reasonPhrase;
    }

    /**
     * Return the headers set programmatically (via
     * {@link #setResponseHeaders(Map)}), or null if not yet set.
     *
     * @return The headers used for setting response headers.
     **/
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * Return the status code set programmatically (via
     * {@link #setStatusCodeAndReasonPhrase(int, String)}), or 0 if not yet set.
     *
     * @return The status code associated with the response.
     **/
    public int getStatusCode() {
        return statusCode;
    }


    /**
     * Sets the input stream that contains response data.
     *
     * @param data The input stream that contains response data.
     */
    public void setData(InputStream data) {
        // isAssignableFrom also rejects subclasses of StringBufferInputStream. Null is accepted
        // and clears the data.
        if (data != null && StringBufferInputStream.class.isAssignableFrom(data.getClass())) {
            throw new IllegalArgumentException("StringBufferInputStream is deprecated and must not be passed to a WebResourceResponse");
        }
        this.data = data;
    }

    /**
     * Sets the encoding.
     *
     * @param encoding the encoding
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }


    /**
     * Sets the MIME type.
     *
     * @param mimeType the MIME type
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    /**
     * Sets the headers for the response. The header field name is a key, and the header field value is a value in the map.
     * <br>
     * This method will replace all current headers.
     *
     * @param headers the headers for the response
     */
    public void setResponseHeaders(Map<String, String> headers) {
        // The map reference is stored as given, so later changes the caller makes to it show
        // through here.
        this.responseHeaders = headers;
    }

    /**
     * Sets the status code and reason phrase that should be used when the
     * response is received.
     *
     * @param statusCode   The status code; values outside [100, 599] are logged as errors.
     * @param reasonPhrase The phrase describing the status code, for example "OK".
     */
    public void setStatusCodeAndReasonPhrase(int statusCode, @NonNull String reasonPhrase) {
        // Out-of-range codes such as 0 or 600 are only logged and are still stored below. This
        // check does not reject them.
        if (statusCode < 100 || statusCode > 599) {
            Logz.error("Http Error: statusCode=%d, reason=%s", statusCode, reasonPhrase);
        }
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    @Override
    public String toString() {
        // Only encoding, MIME type, reason phrase and status code are printed. Headers and the
        // data stream are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("WebResourceResponse");
        sb.append(" , ");
        sb.append("Encoding: ");
        sb.append(getEncoding());
        sb.append(", ");
        sb.append("MimeType:");
        sb.append(getMimeType());
        sb.append(", ");
        sb.append("ReasonPhrase:");
        sb.append(getReasonPhrase());
        sb.append(", ");
        sb.append("StatusCode:");
        sb.append(getStatusCode());
        return sb.toString();
    }
}
