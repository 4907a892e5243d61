package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/**
 * Stand-in for the Meizu Flyme push SDK's receiver base (not served): the app's receiver extends
 * it and gets the push service's register and unregister answers.
 */
public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushManager.ACTION_REGISTER.equals(intent.getAction())) {
            onRegisterStatus(context, new RegisterStatus(intent.getStringExtra("code"), intent.getStringExtra("pushId")));
        } else if (PushManager.ACTION_UNREGISTER.equals(intent.getAction())) {
            onUnRegisterStatus(context, new UnRegisterStatus(intent.getBooleanExtra("success", false)));
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    /** The push service calls it when one of its notifications is shown; no service runs here. */
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
    }

    /** The push service calls it when one of its notifications is tapped; no service runs here. */
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
    }
}
