package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Meizu Flyme push SDK's manager (not served; the vendor's push service runs
 * only on its phones). It keeps this app's push id on the device: registering gives the app one
 * (made once, then kept), unregistering drops it; each answer goes to the app's push receiver as
 * a broadcast, as the push service sends it.
 */
public class PushManager {
    static final String ACTION_REGISTER = "com.meizu.cloud.pushsdk.REGISTER_STATUS";
    static final String ACTION_UNREGISTER = "com.meizu.cloud.pushsdk.UNREGISTER_STATUS";

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("meizu_push", Context.MODE_PRIVATE);
    }

    public static void register(Context context, String appId, String appKey) {
        SharedPreferences store = store(context);
        if (!store.contains("pushId")) {
            store.edit().putString("pushId", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        context.sendBroadcast(new Intent(ACTION_REGISTER).setPackage(context.getPackageName())
                .putExtra("code", "200").putExtra("pushId", store.getString("pushId", null)));
    }

    public static void unRegister(Context context, String appId, String appKey) {
        boolean had = store(context).contains("pushId");
        store(context).edit().remove("pushId").apply();
        context.sendBroadcast(new Intent(ACTION_UNREGISTER).setPackage(context.getPackageName()).putExtra("success", had));
    }
}
