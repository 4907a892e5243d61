/*
 * Holds one Gson instance, created when the class loads, that BridgeJsLoader uses to parse the
 * webview config.
 */
package webview.jsinterface;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

public final class GsonHolder {
    public static final GsonHolder INSTANCE = new GsonHolder();
    public static final Gson gson = new Gson();

    @NotNull
    public final Gson getGson() {
        return gson;
    }
}
