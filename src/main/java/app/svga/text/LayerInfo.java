/*
 * Turns one JSON layer description into public fields: a layer name, a wrap flag, a width and
 * height, and a list of TextContent runs built from the "contents" array. Both constructors read
 * the same keys in the same way, and one of them parses a string first.
 */
package app.svga.text;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LayerInfo {
    public  String layerName;
    public  boolean wrapped;
    public  int androidWidth;
    public  int androidHeight;
    public  List<TextContent> contents = new ArrayList<>();
    /**
     * Malformed JSON, a non-object array entry or a TextContent that throws stops parsing. The
     * exception is printed, fields read before the failure keep their values, and contents holds
     * only the entries added up to that point.
     */
    public LayerInfo(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
            // Missing keys fall back to "", false and 0. A layer without androidWidth is therefore
            // laid out from a width of 0 in applyOptions.
            layerName = object.optString("layerName");
            wrapped = object.optBoolean("wrapped");
            androidWidth = object.optInt("androidWidth");
            androidHeight = object.optInt("androidHeight");
            JSONArray array = object.optJSONArray("contents");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    TextContent content = new TextContent(jsonObject);
                    contents.add(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public LayerInfo(JSONObject object) {
        try {
            layerName = object.optString("layerName");
            wrapped = object.optBoolean("wrapped");
            androidWidth = object.optInt("androidWidth");
            androidHeight = object.optInt("androidHeight");
            JSONArray array = object.optJSONArray("contents");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    TextContent content = new TextContent(jsonObject);
                    contents.add(content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
