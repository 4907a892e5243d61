/*
 * Holds a layer name and image URL read from JSON, either parsed here from text or passed in
 * already parsed.
 */
package app.svga.text;

import org.json.JSONObject;

public class ImageLayer {
    public String layerName;
    public String imageUrl;

    public ImageLayer(String data) {
        try {
            // optString turns a missing key into an empty string; malformed text leaves both
            // fields null once the stack trace is printed.
            JSONObject json = new JSONObject(data);
            layerName = json.optString("layerName");
            imageUrl = json.optString("imageUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageLayer(JSONObject json
    ) {
        layerName = json.optString("layerName");
        imageUrl = json.optString("imageUrl");
    }
}
