/*
 * Creates NotificationCompat builders, and on Android O and above first makes sure the default
 * channel exists, since notifications there must name a channel. buildNotification registers
 * DEFAULT_CHANNEL_ID and then hands off to createBuilder. createChannel does nothing when the
 * manager is null or the channel already exists.
 */
package update.support;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import sdk.platform.AppContext;

/**
 * 描述 : 通知工具类
 */
public class NotificationHelper {

    public static final String DEFAULT_CHANNEL_ID = "rm_channel_default";

    /**
     * Only sets these fields; the caller still calls build() on the result. The channelId is
     * passed to the builder even below O.
     */
    public static NotificationCompat.Builder createBuilder(Context context,
                                          int smallIconId,
                                          CharSequence title,
                                          long when,
                                          int priority,
                                          boolean autoCancel,
                                          CharSequence tickerText,
                                          PendingIntent contentIntent,
                                          String channelId) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(smallIconId)
                .setContentTitle(title)
                .setWhen(when)
                .setPriority(priority)
                .setAutoCancel(autoCancel)
                .setTicker(tickerText)
                .setContentIntent(contentIntent);

        return builder;
    }

    public static NotificationCompat.Builder buildNotification(final Context context,
                                             int smallIconId,
                                             CharSequence title,
                                             CharSequence content,
                                             long when,
                                             int priority,
                                             boolean autoCancel,
                                             PendingIntent contentIntent) {

        // channelId 不能为空
        String channelId = DEFAULT_CHANNEL_ID;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The manager comes from AppContext, not from the context argument, so the channel is
            // registered through the app context whichever context the caller passes.
            NotificationManager notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            createChannel(notificationManager, channelId, "通知", NotificationManager.IMPORTANCE_HIGH);
        }

        // content becomes the notification's content title and title becomes its ticker text; no
        // separate content text is set here.
        return createBuilder(context, smallIconId, content, when, priority, autoCancel, title, contentIntent, channelId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createChannel(NotificationManager notificationManager, String channelId, String channelName,
                                      int importance) {
        if (notificationManager == null) {
            return;
        }

        // Returning early when the id already exists makes repeated buildNotification calls cheap
        // and leaves the existing channel's settings untouched.
        if (notificationManager.getNotificationChannel(channelId) != null) {
            return;
        }

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(channel);
    }
}
