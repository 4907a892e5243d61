package app.push.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.notification.bean.NotificationBean;
import com.zentezo.component.push.lzpushsdk.PushSdkManager;
import sdk.platform.AppContext;

/**
 * A push message becomes a notification as the push SDK posts it: the default push channel is
 * created at high importance (PushSdkManager.sendNofification, through PushNotifier), the notification goes out on it with the message's text, a badge
 * count, and a tap that opens the message's activity with its extras; a message with a picture
 * is posted once the image loader has it, as a big picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationChannelTest {

    @Test
    public void pushMessageIsPostedOnTheDefaultChannel() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        NotificationBean bean = new NotificationBean("com.alletec.redmarch.sdk.push.NotifyDispatchActivity",
                "New live", "Your friend is on air now, come and listen", null,
                Collections.singletonMap("action", "{\"type\":1}"), "live", null, 3, null);

        PushSdkManager.getInstance().sendNofification(context, bean);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel("lz_channel_default");
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        Notification posted = shadowOf(manager).getNotification("live".hashCode());
        assertNotNull(posted);
        assertEquals("lz_channel_default", posted.getChannelId());
        assertEquals("New live", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(3, posted.number);
        assertEquals("{\"type\":1}", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("action"));
    }

    @Test
    public void pushMessageWithAPictureIsPostedAsABigPicture() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.init(context);
        File picture = new File(context.getCacheDir(), "cover.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        NotificationBean bean = new NotificationBean("com.alletec.redmarch.sdk.push.NotifyDispatchActivity",
                "New live", "On air", picture.getPath(), Collections.emptyMap(), "cover", null, 1, null);

        PushSdkManager.getInstance().sendNofification(context, bean);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = null;
        for (int i = 0; i < 100 && posted == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            posted = shadowOf(manager).getNotification(Math.abs("cover".hashCode()));
        }
        assertNotNull(posted);
        assertEquals(Notification.BigPictureStyle.class.getName(), posted.extras.getString(Notification.EXTRA_TEMPLATE));
        assertNotNull(posted.extras.getParcelable(Notification.EXTRA_PICTURE));
    }
}
