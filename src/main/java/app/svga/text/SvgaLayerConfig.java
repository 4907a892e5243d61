/*
 * Parses a JSON document into text and image layer lists, building one LayerInfo per element of
 * the textLayer array and one ImageLayer per element of the imageLayer array.
 */
package app.svga.text;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SvgaLayerConfig {
    public List<LayerInfo> textLayers = new ArrayList<>();
    public List<ImageLayer> imageLayers = new ArrayList<>();

    public SvgaLayerConfig(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optJSONArray gives null when textLayer is absent, so a missing key leaves textLayers
            // empty.
            JSONArray jsonArray = jsonObject.optJSONArray("textLayer");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    LayerInfo layerInfo = new LayerInfo(json);
                    textLayers.add(layerInfo);
                }
            }

            // getJSONArray throws when imageLayer is absent; the catch then keeps the text layers
            // already added and leaves imageLayers empty.
            jsonArray = jsonObject.getJSONArray("imageLayer");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    ImageLayer imageLayer = new ImageLayer(json);
                    imageLayers.add(imageLayer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
