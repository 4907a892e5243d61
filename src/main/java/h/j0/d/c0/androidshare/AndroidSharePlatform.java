/*
 * Shares text, web or audio links, images and videos through the Android system chooser. doShare
 * turns the params map into a MIME type and a content string, startShareIntent wraps them in a
 * send intent and starts the chooser under SHARE_REQUEST_CODE, and onActivityResult reports back
 * to shareListener when that code returns. No login is involved: authorize returns true without
 * doing anything, isAuthorized and supportsLogin return false, and setConfig only stores the
 * config and ignores index.
 */
package h.j0.d.c0.androidshare;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.dorvinia.lizhifm.share.androidshare.R;

import sdk.platform.AppContext;
import h.j0.d.c0.core.platform.SharePlatformBase;
import app.share.platform.ShareService;

import java.io.File;
import java.util.HashMap;

public class AndroidSharePlatform extends SharePlatformBase {
    public static final String MIME_IMAGE = "image/*";
    public static final String MIME_TEXT = "text/plain";
    public static final String MIME_VIDEO = "video/*";
    /**
     * onActivityResult matches on this value, so the launch in startShareIntent and that check
     * must use the same code.
     */
    public static final int SHARE_REQUEST_CODE = 200;

    @Override
    public boolean isSsoSupported() {
        return true;
    }

    @Override
    public int getIconRes() {
        return R.string.ic_dialog_androidshare;
    }

    @Override
    public String getPlatformTitle() {
        // Falls back to a fixed label when no context has been set yet, so the title is never
        // null.
        if (AppContext.getContext() != null) {
            return AppContext.getContext().getString(R.string.androidshare);
        }
        return "系统分享";
    }

    @Override
    public int getShareTypeRes() {
        return R.color.androidshare_icon_font_color;
    }

    @Override
    public void setConfig(SharePlatformBase.PlatformConfig platformConfig, int index) {
        this.config = platformConfig;
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public boolean isAuthorized() {
        return false;
    }

    @Override
    public boolean supportsLogin() {
        return false;
    }

    @Override
    public boolean authorize(Activity activity, ShareService.AuthorizeListener authorizeListener) {
        return true;
    }

    @Override
    public boolean isInstalledWith(Activity activity) {
        return true;
    }

    @Override
    public boolean isShareSupported() {
        return true;
    }

    @Override
    public void setAuthorized(boolean authorized) {
    }

    @Override
    public void onActivityResultAuth(Activity activity, ShareService.AuthorizeListener authorizeListener, int requestCode, int resultCode, Intent intent) {
    }

    @Override
    public String getRefreshTokenValue() {
        // Reads the same string resource as getPlatformTitle but has no fallback, so AppContext
        // must already hold a context; SharePlatformBase.getShareView passes this value to
        // ShareUtils.createPopupItem.
        return AppContext.getContext().getString(R.string.androidshare);
    }

    /**
     * content is the message text when mimeType is MIME_TEXT and a local file path otherwise;
     * doShare only calls this with non-null content.
     */
    private void startShareIntent(Activity activity, String mimeType, String content) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType(mimeType);
        if (MIME_TEXT.equals(mimeType)) {
            intent.putExtra("android.intent.extra.TEXT", content);
        } else {
            // Files are shared through the app's FileProvider authority
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity.getApplicationContext(), AppContext.getPackageName() + ".sharefileprovider", new File(content)));
        }
        activity.startActivityForResult(Intent.createChooser(intent, "分享至"), SHARE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result for SHARE_REQUEST_CODE is reported as success, whatever resultCode the chooser returns.
        if (requestCode == SHARE_REQUEST_CODE && this.shareListener != null) {
            this.shareListener.onShareSuccess(getId(), "share success!");
        }
    }

    @Override
    public void doShare(Activity activity, HashMap<String, String> hashMap) {
        String mimeType;
        String content;
        String shareType = hashMap.get("SHARE_TYPE");
        if ("text".equals(shareType)) {
            content = hashMap.get("text");
            mimeType = MIME_TEXT;
        } else if ("web".equals(shareType) || "audio".equals(shareType)) {
            content = hashMap.get("text") + " " + hashMap.get("url");
            mimeType = MIME_TEXT;
        } else if ("image".equals(shareType)) {
            content = hashMap.get("imageLocalUrl");
            mimeType = MIME_IMAGE;
        } else if ("video".equals(shareType)) {
            content = hashMap.get("videoLocalUrl");
            mimeType = MIME_VIDEO;
        } else {
            mimeType = null;
            content = null;
        }
        // An unknown or missing type, or a missing text, imageLocalUrl or videoLocalUrl entry,
        // ends here; the listener, if set, gets a message such as data=null,type=image, and with
        // no listener the call just returns.
        if (shareType == null || content == null) {
            if (this.shareListener != null) {
                this.shareListener.onShareFailed(getId(), "errMsg >>> data=" + content + ",type=" + shareType);
                return;
            }
            return;
        }
        startShareIntent(activity, mimeType, content);
    }

    @Override
    public int getShareTypeId() {
        return R.drawable.shape_androidshare_stroke_circle;
    }
}
