package app.push.notification.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

/**
 * One notification to post: where a tap goes (an activity class name in this app), its text, an
 * optional picture (by url or bitmap), the extras handed to the opened page, the tag that keeps one
 * notification per tag, the badge count and the sound.
 */
public class NotificationBean {
    private final String clickAction;
    private final String title;
    private final String content;
    private final String imageUrl;
    private final Map<String, String> extras;
    private final String tag;
    private final Bitmap bitmap;
    private final Integer badgeCount;
    private final Uri uri;

    public NotificationBean(String clickAction, String title, String content, String imageUrl,
                            Map<String, String> extras, String tag, Bitmap bitmap, Integer badgeCount, Uri uri) {
        this.clickAction = clickAction;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.extras = extras;
        this.tag = tag;
        this.bitmap = bitmap;
        this.badgeCount = badgeCount;
        this.uri = uri;
    }

    public String clickAction() {
        return clickAction;
    }

    public String title() {
        return title;
    }

    public String content() {
        return content;
    }

    public String imageUrl() {
        return imageUrl;
    }

    public Map<String, String> extras() {
        return extras;
    }

    public String tag() {
        return tag;
    }

    public Bitmap bitmap() {
        return bitmap;
    }

    public Integer badgeCount() {
        return badgeCount;
    }

    public Uri uri() {
        return uri;
    }
}
