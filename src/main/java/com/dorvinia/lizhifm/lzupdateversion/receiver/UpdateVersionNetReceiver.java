/*
 * Listens for the connectivity-change broadcast and forwards each one to a single optional
 * listener. register installs both the receiver and the listener, and unregister removes both.
 */
package com.dorvinia.lizhifm.lzupdateversion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

public class UpdateVersionNetReceiver extends BroadcastReceiver {

    public NetChangeListener listener;

    public void unregister(@NonNull Context context) {
        // This throws IllegalArgumentException if the receiver is not registered, so calls must
        // pair with register.
        context.unregisterReceiver(this);
        listener = null;
    }

    public void register(@NonNull Context context, NetChangeListener listener) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reading into a local keeps the null check and the call on the same reference.
        NetChangeListener changeListener = listener;
        if (changeListener != null) {
            changeListener.onNetChanged(context, intent);
        }
    }

    public interface NetChangeListener {
        void onNetChanged(Context context, Intent intent);
    }
}
