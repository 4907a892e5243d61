/*
 * Holds one styled text run read from JSON: its text, a font size that defaults to 22, and a color
 * kept both as a parsed number and as a "#"-prefixed string. The string constructor catches parse
 * failures and prints them, while the JSONObject constructor lets them reach the caller.
 */
package app.svga.text;

import org.json.JSONObject;

public class TextContent {
    public String text;
    public int fontSize;
    /**
     * This is a long because eight hex digits with the top bit set exceed int: "FFFFFFFF" parses
     * to 4294967295.
     */
    public long colorValue;
    public String colorHex;

    public TextContent(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
            text = object.optString("text");
            fontSize = object.optInt("androidFontSize", 22);
            String color = object.optString("color", "0xFFFFFFFF");
            // The 0x or # prefix is dropped and the rest is read as hex, so "0xFF00FF00"
            // gives 4278255360.
            colorValue = Long.valueOf(color.substring(color.startsWith("#") ? 1 : 2), 16);
            if (color.startsWith("0x")) {
                colorHex = "#" + color.substring(2);
            } else if ((color.startsWith("#"))) {
                colorHex = color;
            }else{
                colorHex = "#FFFFFF";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TextContent(JSONObject object) {
        text = object.optString("text");
        fontSize = object.optInt("androidFontSize", 22);
        String color = object.optString("color", "0xFFFFFFFF");
        // Without a "color" key, the default "0xFFFFFFFF" gives 4294967295. A value that
        // Long.valueOf cannot parse throws out of this constructor.
        colorValue = Long.valueOf(color.substring(color.startsWith("#") ? 1 : 2), 16);
        if (color.startsWith("0x")) {
            colorHex = "#" + color.substring(2);
        } else if ((color.startsWith("#"))) {
            colorHex = color;
        }else{
            colorHex = "#FFFFFF";
        }
    }
}
