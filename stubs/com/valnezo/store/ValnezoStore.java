/*
 * Stand-in for the entry point of the sticker-store SDK (Valnezo store, not served). It keeps the
 * app key and secret the app starts it with, the user's info and the send listener of the chat
 * editor; the store itself needs the vendor's servers.
 */
package com.valnezo.store;

import android.content.Context;

import com.valnezo.sdk.constant.DTGender;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;

import org.json.JSONObject;

public final class ValnezoStore {
    private static Context context;
    private static String appKey;
    private static String appSecret;
    private static DTStoreSendMessageListener sendMessageListener;
    private static String userId;

    private ValnezoStore() {
    }

    public static synchronized void initConfig(Context context, String appKey, String appSecret) {
        ValnezoStore.context = context.getApplicationContext();
        ValnezoStore.appKey = appKey;
        ValnezoStore.appSecret = appSecret;
    }

    public static void setSendMessageListener(DTStoreSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public static void setUserInfo(String id, String name, DTGender gender, String address, String email,
            String phone, JSONObject extra) {
        userId = id;
    }
}
