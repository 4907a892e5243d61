package com.zentezo.component.push.lzpushbase.interfaces;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.zentezo.component.push.lzpushbase.bean.PushExtraBean;
import com.zentezo.component.push.lzpushbase.bean.PushMessage;
import com.zentezo.component.push.lzpushbase.notification.config.PushNotificationConfig;

/** One push channel (a vendor's push service): registers for a token, shows and parses its messages. */
public interface IPushBase {
    int getPushType();

    String getVersion(Context context);

    void register(Context context, int timeOut, IPushRegisterListener listener);

    void unRegister(Context context, IPushUnRegisterListener listener);

    void setPushMsgListener(IPushMsgListener listener);

    void showNotification(Context context, PushNotificationConfig config, PushMessage message);

    /** The push data a notification's intent carries, or null when it is not this channel's. */
    PushExtraBean parseIntent(Context context, Intent intent);

    void requestNotificationPermission(Context context, String channelId);

    boolean setBadgeNum(Context context, Notification notification, int badgeNum);
}
