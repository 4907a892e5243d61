package webview.jsinterface;

import com.google.gson.Gson;

import r.c.a.d_2;

/**
 * One Gson shared by the whole process, held statically.
 */
public final class GsonHolder {
    public static final GsonHolder INSTANCE = new GsonHolder();
    public static final Gson gson = new Gson();

    @d_2
    public final Gson getGson() {
        return gson;
    }
}
