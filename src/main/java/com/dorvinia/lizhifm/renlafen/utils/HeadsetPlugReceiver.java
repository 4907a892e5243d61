package com.dorvinia.lizhifm.renlafen.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the headset being plugged in or out (android.intent.action.HEADSET_PLUG, extra "state"
 * 1 or 0) and tells the listener.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {
    public interface HeadsetListener {
        void onHeadsetStatusChanged(boolean isHeadsetPlug);
    }

    private final HeadsetListener listener;
    private Context context;

    public HeadsetPlugReceiver(HeadsetListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("state") && listener != null) {
            listener.onHeadsetStatusChanged(intent.getIntExtra("state", 0) == 1);
        }
    }
}
