/*
 * Holds an animation resource as a key, type, url and a text data payload, built either from a
 * protobuf ByteString or from a JSON object. The constructor Base64-encodes the raw bytes into
 * data, while fromJson copies the data string unchanged.
 */
package app.live.gift;

import android.util.Base64;

import com.google.protobuf.ByteString;

import org.json.JSONObject;

public class AnimResource {
    public String key;
    public int type;
    public String url;
    public String data;


    public AnimResource() {
    }

    public AnimResource(String key, int type, String url, ByteString data) {
        this.key = key;
        this.type = type;
        this.url = url;
        // Base64.DEFAULT wraps long output with line breaks, so data may contain newlines; a null
        // ByteString throws here.
        this.data = new String(Base64.encode(data.toByteArray(), Base64.DEFAULT));
    }

    /**
     * Returns null only for null input. Missing keys keep their defaults, and if a value has the
     * wrong type the exception is swallowed and the partly filled object is still returned.
     */
    static public AnimResource fromJson(JSONObject o) {
        AnimResource res = null;
        if (o != null) {
            try {
                res = new AnimResource();
                if (o.has("key")) {
                    res.key = o.getString("key");
                }
                if (o.has("type")) {
                    res.type = o.getInt("type");
                }
                if (o.has("url")) {
                    res.url = o.getString("url");
                }
                if (o.has("data")) {
                    res.data = o.getString("data");
                }
            } catch (Exception e) {
            }
        }
        return res;
    }
}
