package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the vivo push SDK's client (not served; the vendor's push service runs only on
 * its phones). It keeps this app's registration id on the device: turning push on gives the
 * app one (made once, then kept), turning it off drops it.
 */
public class PushClient {
    private static PushClient instance;
    private final SharedPreferences store;

    private PushClient(Context context) {
        store = context.getApplicationContext().getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() {
    }

    public String getVersion() {
        return "standin";
    }

    public boolean isSupport() {
        return true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!store.contains("regId")) {
            store.edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        store.edit().remove("regId").apply();
        listener.onStateChanged(0);
    }

    public String getRegId() {
        return store.getString("regId", null);
    }
}
