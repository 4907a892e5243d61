/*
 * Parses JSON text into a fastjson object, returning null for null input.
 */
package app.quic;

import com.alibaba.fastjson.JSONObject;

public class JsonUtils {

    public static JSONObject parse(String jsonText){
        if (jsonText == null){
            return null;
        }
        return com.alibaba.fastjson.JSON.parseObject(jsonText);
    }
}
