/*
 * Builds and posts notifications for push messages and inspects the app's notification channels.
 * The bean and map entry points turn extras into a Bundle and all end in sendNotification, which
 * checks its input, builds a launch intent for the activity named by clickAction, picks a channel
 * through getBestChannelId, then posts at once or after an image download. showNotification
 * applies the badge count and posts under an id derived from the tag, so a later message with the
 * same tag replaces the earlier one. The channel helpers read channels only on API 26 and above
 * and otherwise return their fallback.
 */
package app.push.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.NotificationCompat
import app.image.loader.ImageLoaderDelegate
import app.image.loader.listener.ImageLoadListener
import app.push.notification.bean.NotificationBean
import app.push.util.DeviceInfo
import app.push.util.PushLog
import com.zentezo.component.push.lzpushbase.R
import com.zentezo.component.push.lzpushbase.badge.BadgeImpl
import kotlin.math.absoluteValue

object PushNotifier {

    const val TAG = "PushNotificationManager"
    /**
     * Id of the default channel that getBestChannelId creates when the app has no channel with
     * this id.
     */
    private const val PUSH_CHANNEL_ID = "lz_channel_default"

    /**
     * Returns the id of the app channel with the highest importance, creating the default channel
     * first if it is missing. With a null context, below API 26, or when no channel has importance
     * above 0, PUSH_CHANNEL_ID is returned. For channels a (importance 3) and b (importance 4) the
     * result is b.
     */
    fun getBestChannelId(context: Context?): String {
        var channelId = PUSH_CHANNEL_ID
        val context = context ?: return channelId
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channels = manager.notificationChannels
            // 优先判断是否存在高优先级app自定义通道,如果存在选取最高优先级
            var bestChannelId = PUSH_CHANNEL_ID
            var hasPushChannel = false
            var bestImportance = 0
            for (channel in channels) {
                if (channel.id == PUSH_CHANNEL_ID) {
                    hasPushChannel = true
                }
                // Strict comparison keeps the first of equally important channels: two channels at
                // importance 4 yield whichever the manager lists first.
                if (channel.importance > bestImportance) {
                    bestImportance = channel.importance
                    bestChannelId = channel.id
                }
            }
            //不存在默认推送通道则创建
            if (!hasPushChannel) {
                val channelName: CharSequence =
                    context.getString(R.string.lz_push_channel_name)
                val importance = android.app.NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(PUSH_CHANNEL_ID, channelName, importance)

                // 适配勿扰免打扰模式
                if (mChannel.canBypassDnd()) {
                    mChannel.setBypassDnd(true)
                }

                // 适配锁屏屏幕
                mChannel.lockscreenVisibility = Notification.VISIBILITY_SECRET

                //配置通知栏是否显示指示灯
                mChannel.shouldShowLights()
                mChannel.enableLights(true)

                //配置通知栏角标
                if (mChannel.canShowBadge()) {
                    mChannel.setShowBadge(true)
                }

                //震动设置
                mChannel.enableVibration(true)
                manager.createNotificationChannel(mChannel)
                PushLog.debug(TAG, "getBestChannelId：create channelId=$PUSH_CHANNEL_ID")
            }
            // bestImportance stays 0 when the list is empty or every channel has importance 0, and
            // then the default id is kept.
            if (bestImportance != 0) {
                channelId = bestChannelId
            }
        }
        return channelId
    }

    // 获取指定通道的重要程度，未找到返回-1
    fun getChannelImportance(context: Context?, channelId: String?): Int {
        // Channel ids are unique within an app, so at most one entry matches; a null channelId
        // matches none and gives -1, as does any API level below 26.
        var importance = -1
        val context = context ?: return importance
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val list = mNotificationManager.notificationChannels
            for (notificationChannel in list) {
                val id = notificationChannel.id
                if (id == channelId) {
                    importance = notificationChannel.importance
                }
            }
        }
        return importance
    }

    // 获取系统推送通道id，取最后一个匹配的通道
    fun getSystemChannelId(context: Context?): String? {
        // Matching is case-sensitive: the id must contain one of the four substrings exactly as
        // written, so an id with only a mixed-case Push does not match. The default channel id
        // contains none of them, so it is never returned here.
        var systemChannelId: String? = null
        val context = context ?: return null
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val list = mNotificationManager.notificationChannels
            for (notificationChannel in list) {
                val id = notificationChannel.id
                if ("系统" in id || "System" in id || "PUSH" in id || "push" in id) {
                    systemChannelId = id
                }
            }
        }
        return systemChannelId
    }

    /**
     * Uses the same id test and list order as getSystemChannelId, so the importance returned
     * belongs to the id that method returns; -1 when nothing matches, the context is null or the
     * API level is below 26.
     */
    fun getSystemChannelImportance(context: Context?): Int {
        var importance = -1
        val context = context ?: return importance
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val list = mNotificationManager.notificationChannels
            for (notificationChannel in list) {
                val id = notificationChannel.id
                if ("系统" in id || "System" in id || "PUSH" in id || "push" in id) {
                    importance = notificationChannel.importance
                }
            }
        }
        return importance
    }

    /**
     * 发送通知栏消息
     *
     * @param context     上下文
     * @param bean        透传消息的bean
     */
    fun sendNotificationBean(context: Context?, bean: NotificationBean) {
        // smallIcon is passed as null so sendNotification falls back to the device default icon.
        sendNotificationWithMapAndBitmap(
            context,
            bean.clickAction(),
            bean.title(),
            bean.content(),
            bean.imageUrl(),
            bean.extras(),
            bean.tag(),
            null,
            bean.bitmap(),
            bean.badgeCount(),
            bean.uri()
        )
    }

    /**
     * 发送内容有Bundle类型透传的通知
     *
     * @param context     上下文
     * @param clickAction 通知点击后跳转的action
     * @param title       通知标题
     * @param content     通知内容
     * @param imgUrl      图片url，当前支持文本带图片的通知
     * @param extras      Bundle类型的参数，跳转页面可通过该参数获取
     * @param tag         解决每个单独的子应用中如果同时发送多个通知，那么如果通知ID一样，那么就会被覆盖掉，在这里可以传一个tag标示，相同tag仅显示一个通知
     */
    fun sendNotification(
        context: Context?,
        clickAction: String?,
        title: String?,
        content: String?,
        imgUrl: String?,
        extras: Bundle?,
        tag: String?,
        smallIcon: Int?,
        bitmap: Bitmap?,
        badgeCount: Int?,
        uri: Uri?
    ) {
        // A missing or blank click target, title or content drops the message with only an error
        // log; after this check the compiler treats all three as non-null.
        if (clickAction.isNullOrBlank() || title.isNullOrBlank() || content.isNullOrBlank()) {
            PushLog.error(TAG, "sendNotification error clickAction=$clickAction,title=$title,content=$content")
            return
        }
        if (context == null) {
            PushLog.error(TAG, "sendNotification error context == null")
            return
        }

        // 根据clickAction跳转到指定的类
        PushLog.info(TAG, "clickAction=$clickAction")
        val intent = Intent()
        // clickAction is used as the class name of the target inside the app's own package, so it
        // has to name an activity of this app.
        intent.component = ComponentName(context.packageName, clickAction)
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from outside any existing activity task,
        // as happens when the notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The map entry points always pass a Bundle, possibly empty; an empty one adds nothing to
        // the intent.
        if (extras != null && extras.size() > 0) {
            intent.putExtras(extras)
        }

        // 兼容8.0，如果没有设置小图标，没有效果
        var smallIcon = smallIcon
        // A positive smallIcon is used as given; otherwise the device default is tried, and if
        // that is not positive either, the bundled push_notify_lizhi drawable is used.
        if (smallIcon == null || smallIcon <= 0) {
            smallIcon = DeviceInfo.getDefaultSmallIcon(context)
        }
        if (smallIcon <= 0) {
            PushLog.info(TAG, "smallIcon=$smallIcon,set to push_notify_lizhi")
            smallIcon = R.drawable.push_notify_lizhi
        }
        // 点击跳转
        val pi = PendingIntent.getActivity(context, System.currentTimeMillis().toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)


        // 获取优先级最高的channelId 或 默认通道
        val channelId = getBestChannelId(context)
        PushLog.debug(TAG, "best channelId=$channelId")
        val builder = NotificationCompat.Builder(context, channelId)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(pi)
            .setWhen(System.currentTimeMillis())
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setOngoing(false)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSmallIcon(smallIcon)

        if (uri != null) {
            builder.setSound(uri)
        }

        //    大图
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //兼容8.0 通知渠道 id
            builder.setChannelId(channelId)
        }

        // 相同tag使用同一个通知id
        val notificationId = (tag?.hashCode() ?: 0).absoluteValue
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // The group key is the id as text, so notifications that share a tag also share a
            // group.
            builder.setGroup(notificationId.toString())
        }
        //如果超出20个字符就折叠
        if (content.length > 20) builder.setStyle(NotificationCompat.BigTextStyle())


        // 通知图片
        if (imgUrl.isNullOrBlank()) {
            showNotification(context, builder, badgeCount, notificationId)
        } else {
            PushLog.debug(TAG, "imagUrl=$imgUrl")
            ImageLoaderDelegate.getInstance().download(
                imgUrl,
                object : ImageLoadListener {
                    override fun onLoadSuccess(
                        imageUri: String?,
                        view: View?,
                        loadedImage: Bitmap?
                    ) {
                        try {
                            // A success callback with a null image posts the notification without
                            // a picture. The null cast picks the Bitmap overload of bigLargeIcon,
                            // which hides the large icon while the notification is expanded.
                            loadedImage?.let {
                                //采用折叠式通知样式
                                builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(loadedImage).bigLargeIcon(null as Bitmap?))
                                //用了这样的方式就要在设置显示的bigView：如果没有设置Bitmap的话
                                if (null == bitmap) {
                                    builder.setLargeIcon(loadedImage)
                                }
                            }
                        } catch (e: Exception) {
                            // Errors while applying the picture are logged, and the notification
                            // is still posted with whatever the builder holds.
                            PushLog.error(TAG, e)
                        }
                        showNotification(context, builder, badgeCount, notificationId)
                    }

                    override fun onLoadFailed(imageUri: String?, view: View?, e: Exception) {
                        PushLog.error(TAG, "文本图片加载失败 imagUrl=$imgUrl，使用默认通知栏")
                        PushLog.warn(TAG, e)
                        // A failed download still posts the notification, only without the
                        // picture.
                        showNotification(context, builder, badgeCount, notificationId)
                    }
                }
            )
        }
    }

    /**
     * 发送内容有Map类型透传的通知
     *
     * @param context     上下文
     * @param clickAction 通知点击后跳转的action
     * @param title       通知标题
     * @param content     通知内容
     * @param imgUrl      图片url，当前支持文本带图片的通知
     * @param extras      Map类型的参数，会转为Bundle，跳转页面可通过该参数获取
     * @param tag         解决每个单独的子应用中如果同时发送多个通知，那么如果通知ID一样，那么就会被覆盖掉，在这里可以传一个tag标示，相同tag仅显示一个通知
     */
    fun sendNotificationWithMap(
        context: Context?,
        clickAction: String?,
        title: String?,
        content: String?,
        imgUrl: String?,
        extras: Map<String, String>?,
        smallIcon: Int?,
        tag: String?,
        uri: Uri?
    ) {
        // Passes null bitmap and badgeCount, so these notifications get no extra large icon and no
        // badge number.
        sendNotificationWithMapAndBitmap(context, clickAction, title, content, imgUrl, extras, tag, smallIcon, null, null, uri)
    }

    /**
     * 发送内容有Map类型透传的通知
     *
     * @param context     上下文
     * @param clickAction 通知点击后跳转的action
     * @param title       通知标题
     * @param content     通知内容
     * @param imgUrl      图片url，当前支持文本带图片的通知
     * @param extras      Map类型的参数，会转为Bundle，跳转页面可通过该参数获取
     * @param tag         解决每个单独的子应用中如果同时发送多个通知，那么如果通知ID一样，那么就会被覆盖掉，在这里可以传一个tag标示，相同tag仅显示一个通知
     */
    fun sendNotificationWithMapAndBitmap(
        context: Context?,
        clickAction: String?,
        title: String?,
        content: String?,
        imgUrl: String?,
        extras: Map<String, String>?,
        tag: String?,
        smallIcon: Int?,
        bitmap: Bitmap?,
        badgeCount: Int?,
        uri: Uri?
    ) {
        // Each map entry becomes a string extra; a null map gives an empty Bundle, which
        // sendNotification then leaves off the intent.
        val bundle = Bundle()
        if (extras != null) {
            for ((key, value) in extras) {
                bundle.putString(key, value)
            }
        }
        sendNotification(context, clickAction, title, content, imgUrl, bundle, tag, smallIcon, bitmap, badgeCount, uri)
    }

    private fun showNotification(
        context: Context?,
        builder: NotificationCompat.Builder,
        badgeCount: Int?,
        notificationId: Int
    ) {
        // setNumber runs before build so the count is part of the built notification, which is
        // then handed to BadgeImpl; a null badgeCount skips both.
        badgeCount?.let { builder.setNumber(it) }
        val notification = builder.build()
        badgeCount?.let {
            BadgeImpl.Companion.getInstance().setBadgeCount(context, notification, it)
        }
        builder.setPublicVersion(notification)
        // context is non-null here because sendNotification returns early on null; notify with an
        // id already showing replaces that notification.
        val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(notificationId, notification)
    }
}
