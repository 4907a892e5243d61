package app.sensors;

import org.json.JSONObject;

/**
 * 类似 {@link java.util.function.Supplier}，提供 JSONObject
 */
public interface JsonSupplier {
    JSONObject get();
}
