package update.support;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import g.b.m0;
import g.j.b.o_2;

import sdk.platform.AppContext;

/**
 * 描述 : 通知工具类
 */
public class NotificationHelper {

    public static final String DEFAULT_CHANNEL_ID = "rm_channel_default";

    /**
     * Only passes the channel id on to the builder. On Android 8.0 and later the channel must
     * already exist, and buildNotification() creates it.
     */
    public static o_2.g_2 createBuilder(Context context,
                                          int smallIconId,
                                          CharSequence title,
                                          long when,
                                          int priority,
                                          boolean autoCancel,
                                          CharSequence tickerText,
                                          PendingIntent contentIntent,
                                          String channelId) {

        o_2.g_2 builder = new o_2.g_2(context, channelId);

        builder.S(smallIconId)
                .N(title)
                .F0(when)
                .r0(priority)
                .C(autoCancel)
                .O(tickerText)
                .M(contentIntent);

        return builder;
    }

    public static o_2.g_2 buildNotification(final Context context,
                                             int smallIconId,
                                             CharSequence title,
                                             CharSequence content,
                                             long when,
                                             int priority,
                                             boolean autoCancel,
                                             PendingIntent contentIntent) {

        // channelId 不能为空
        String channelId = DEFAULT_CHANNEL_ID;

        // Notification channels exist only from API 26, so channel creation is skipped on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Every notification built here shares the one default channel at high importance.
            createChannel(notificationManager, channelId, "通知", NotificationManager.IMPORTANCE_HIGH);
        }

        return createBuilder(context, smallIconId, content, when, priority, autoCancel, title, contentIntent, channelId);
    }

    @m0(api = Build.VERSION_CODES.O)
    public static void createChannel(NotificationManager notificationManager, String channelId, String channelName,
                                      int importance) {
        // With no manager, no channel is created, but the caller still builds with the channel id.
        if (notificationManager == null) {
            return;
        }

        // An existing channel returns early, so a name or importance passed on later calls never
        // takes effect. The first creation wins.
        if (notificationManager.getNotificationChannel(channelId) != null) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(channel);
    }
}
