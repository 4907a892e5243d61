/*
 * Shares content to QZone, choosing per call between the Tencent SDK and a web share page opened
 * in QZoneShareActivity. On the SDK route, shareToQZone first installs a fresh listener in
 * uiListener, then sends either an image publish or a link share; image publishes are posted to
 * ShareExecutor's handler, the remote-image case only after a thumbnail load handled by
 * QZoneImageCallback. resultPending is raised for each SDK send and lowered by the listener's
 * callbacks, and onActivityResult forwards activity results to that listener only while it is
 * raised. The web route builds a jump url from the share map and sets no pending state. setConfig
 * must run first to create tencent.
 */
package app.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.share.qq.R;
import com.dorvinia.lizhifm.share.qq.activities.QZoneShareActivity;

import app.image.loader.ImageLoaderDelegate;
import app.imagecache.ImageCache;
import app.imagecache.ShareExecutor;
import sdk.platform.AppContext;
import share.util.ShareBitmapUtils;
import share.report.PlatformMapper;
import share.report.ShareEventReporter;
import app.base.util.FileUtils;
import h.j0.d.c0.core.platform.SharePlatformBase;
import app.image.loader.listener.ImageLoadListener;

import java.util.ArrayList;
import java.util.HashMap;

public class QZoneShare extends QqAuthorizer {

    @Override public int getIconRes() {
        return R.string.ic_dialog_qzone;
    }

    @Override public String getPlatformTitle() {
        return AppContext.getContext().getString(R.string.qq_client);
    }

    @Override public int getShareTypeRes() {
        return R.color.color_ffffff;
    }

    /**
     * Builds the tencent instance from the app id; a thrown exception is ignored and leaves
     * tencent unassigned.
     */
    @Override public void setConfig(SharePlatformBase.PlatformConfig platformConfig, int type) {
        this.config = platformConfig;
        try {
            tencent = Tencent.createInstance(config.appId, AppContext.getContext());
        } catch (Exception e) {
        }
    }

    @Override public boolean isWebOnly() {
        return false;
    }

    @Override public void doShare(Activity activity, HashMap<String, String> config) {
        // The inherited isShareToQqSupported decides the route on every call; where it returns
        // false, startWebShare is used whatever SHARE_TYPE is.
        if (isShareToQqSupported(activity)) {
            shareToQZone(activity, config);
        } else {
            startWebShare(activity, config);
        }
    }

    @Override public int getShareTypeId() {
        return R.drawable.shape_ffc341_circle;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gate is resultPending alone, not the request code, so any result that arrives while
        // a share is open goes to Tencent.onActivityResultData with the current uiListener, and
        // results after a callback has cleared the flag are dropped.
        if (resultPending && tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }
    public void shareToQZone(final Activity activity, final HashMap<String, String> config) {
        final Bundle bundle = new Bundle();
        final String summary = config.get("comment") != null ? config.get("comment") : "";
        // The listener is set before any branch because the posted runnables and the thumbnail
        // callback read uiListener when they run; a later share that replaces the field changes
        // which listener those pending runs use.
        uiListener = new IUiListener() {
            @Override public void onCancel() {
                Logz.tag("QQ Zone").error("onSharedCancel ");
                resultPending = false;
                if (shareListener != null) {
                    shareListener.onShareCancel(getId(), summary);
                    ShareEventReporter.getInstance()
                            .reportShareReport(PlatformMapper.getPlatformCode(getId()), PlatformMapper.getPlatformName(getId()), 3, "QQ Zone onSharedCancel");
                }
            }

            @Override public void onComplete(Object o) {
                resultPending = false;
                if (shareListener != null) {
                    shareListener.onShareSuccess(getId(), summary);
                    ShareEventReporter.getInstance().reportShareReport(PlatformMapper.getPlatformCode(getId()), PlatformMapper.getPlatformName(getId()), 2, "");
                }
            }

            @Override public void onError(final UiError uiError) {
                Logz.tag("QQ Zone").info("onSharedFailed AuthorizeError = %s", "errCode = " + uiError.errorCode + "errMsg = " + uiError.errorMessage + "errDetail" + uiError.errorDetail);
                resultPending = false;
                if (shareListener != null) {
                    shareListener.onShareFailed(getId(), summary);
                    ShareEventReporter.getInstance().reportShareReport(PlatformMapper.getPlatformCode(getId()), PlatformMapper.getPlatformName(getId()), 3, "QQ Zone onSharedFailed AuthorizeError = Detail: " + uiError.errorDetail + "Message: " + uiError.errorMessage + "Code: " + uiError.errorCode);
                }
            }
        };

        if ("image".equals(config.get("SHARE_TYPE"))) {
            // With none of these four keys an image request does nothing: no send, no pending flag
            // and no listener call.
            if (config.containsKey("imageLocalUrl") || config.containsKey("imageRawData")|| config.containsKey("imageUrl") || config.containsKey("imageUrlText")) {
                // Only one image branch runs, and it fills this bundle before its publish is posted.
                final Bundle imageBundle = new Bundle();
                // A local path is used only if the file exists; otherwise the next source is tried.
                if (config.containsKey("imageLocalUrl") && FileUtils.isFileExists(config.get("imageLocalUrl"))) {
                    final ArrayList<String> imageList = new ArrayList<String>();
                    imageList.add(config.get("imageLocalUrl"));
                    imageBundle.putStringArrayList("imageUrl", imageList);
                    // req_type 3 with an imageUrl list of local paths selects publishToQzone; the
                    // publish runs when the handler takes the runnable, and resultPending is set
                    // right after posting.
                    imageBundle.putInt("req_type", 3);
                    imageBundle.putString("summary", summary);
                    ShareExecutor.getHandler().post(new Runnable() {
                        @Override public void run() {
                            tencent.publishToQzone(activity, imageBundle, uiListener);
                        }
                    });
                    resultPending = true;
                } else if (config.containsKey("imageRawData")) {
                    final ArrayList<String> imageList = new ArrayList<String>();
                    // The base64 text is stored first and the returned path is published exactly
                    // like an existing local file.
                    final String fileName = ImageCache.saveBase64Image(config.get("imageRawData"));
                    imageList.add(fileName);
                    imageBundle.putStringArrayList("imageUrl", imageList);
                    imageBundle.putInt("req_type", 3);
                    imageBundle.putString("summary", summary);
                    ShareExecutor.getHandler().post(new Runnable() {
                        @Override public void run() {
                            tencent.publishToQzone(activity, imageBundle, uiListener);
                        }
                    });
                    resultPending = true;
                } else if (config.containsKey("imageUrlText")) {
                    // imageUrlText is checked before imageUrl and goes out as a link share:
                    // req_type 1, the comment as both title and summary, siteUrl as the target and
                    // the text value as the single image.
                    imageBundle.putInt("req_type", 1);
                    imageBundle.putString("title", summary);
                    imageBundle.putString("summary", summary);
                    imageBundle.putString("targetUrl", config.get("siteUrl"));
                    final ArrayList<String> imageList = new ArrayList<String>();
                    imageList.add(config.get("imageUrlText"));
                    imageBundle.putStringArrayList("imageUrl", imageList);
                    ShareExecutor.getHandler().post(new Runnable() {
                        @Override public void run() {
                            tencent.shareToQzone(activity, imageBundle, uiListener);
                        }
                    });

                    resultPending = true;
                } else if(config.containsKey("imageUrl")){
                    // A remote imageUrl is the last source tried; the thumbnail is loaded at
                    // 100x100 and the send waits for QZoneImageCallback, which raises
                    // resultPending itself.
                    ImageLoaderDelegate.getInstance()
                            .loadThumbnail(config.get("imageUrl"), new
                                    ImageLoaderOptions.Size2(100,100),
                                    new QZoneImageCallback(QZoneShare.this, imageBundle, summary, activity));
                } else if (shareListener != null) {
                    // Reached only when keys were present but none usable, for example a map
                    // holding only imageLocalUrl for a file that does not exist; the listener then
                    // gets a failure.
                    shareListener.onShareFailed(getId(), summary);
                }
            }
        } else {
            // Non-image shares are always link shares. A missing title or url becomes an empty
            // string, and imageUrl is wrapped in a one-element list.
            bundle.putInt("req_type", 1);
            bundle.putString("title", config.get("title") != null ? config.get("title") : "");
            bundle.putString("summary", summary);
            bundle.putString("targetUrl", config.get("url") != null ? config.get("url") : "");
            if (config.containsKey("imageUrl")) {
                ArrayList<String> imageList = new ArrayList<String>();
                imageList.add(String.valueOf(config.get("imageUrl")));
                bundle.putStringArrayList("imageUrl", imageList);
            }
            // Unlike the image routes, the link share is sent directly on the calling thread
            // instead of through the handler.
            resultPending = true;
            tencent.shareToQzone(activity, bundle, uiListener);
        }
    }

    /**
     * Carries the share, bundle, summary and activity from shareToQZone into the load callbacks;
     * being static, it reaches share state only through the share field.
     */
    private static class QZoneImageCallback implements ImageLoadListener {

        private final QZoneShare share;
        private final Bundle imageBundle;
        private final String summary;
        private final Activity activity;

        public QZoneImageCallback(QZoneShare share, Bundle bundle, String summary, Activity activity) {
            this.share = share;
            this.imageBundle = bundle;
            this.summary = summary;
            this.activity = activity;
        }

        @Override public void onLoadFailed(String imageUri, View view, Exception e) {
            // A failed load still publishes as req_type 3 with the summary, but the bundle holds
            // no imageUrl list.
            imageBundle.putInt("req_type", 3);
            imageBundle.putString("summary", summary);
            ShareExecutor.getHandler().post(new PublishAfterFailure(this));
            share.resultPending = true;
        }

        @Override public void onLoadSuccess(String imageUri, View view, Bitmap loadedImage) {
            // Same compression as the QQ path: limits of 32 * 1024 and 500 x 500, base64-encoded
            // and saved, with the saved path becoming the one-element imageUrl list.
            byte[] compressedBitmap = ShareBitmapUtils.instance.compressScaledBitmap(loadedImage, 32 * 1024, 500, 500);
            String imagePath = ImageCache.saveBase64Image(new String(Base64.encode(compressedBitmap, Base64.DEFAULT)));
            final ArrayList<String> imageList = new ArrayList<String>();
            imageList.add(imagePath);
            imageBundle.putStringArrayList("imageUrl", imageList);
            imageBundle.putInt("req_type", 3);
            imageBundle.putString("summary", summary);
            ShareExecutor.getHandler().post(new PublishAfterLoad(this));
            share.resultPending = true;
        }

        /**
         * Reads tencent and uiListener from the share when it runs, not when it is posted.
         */
        static class PublishAfterLoad implements Runnable {
            final QZoneImageCallback callback;

            PublishAfterLoad(QZoneImageCallback callback) {
                this.callback = callback;
            }

            @Override public void run() {
                callback.share.tencent.publishToQzone(callback.activity, callback.imageBundle, callback.share.uiListener);
            }
        }

        /**
         * Runs the same publish call as PublishAfterLoad, posted from onLoadFailed with the
         * image-less bundle.
         */
        static class PublishAfterFailure implements Runnable {
            final QZoneImageCallback callback;

            PublishAfterFailure(QZoneImageCallback callback) {
                this.callback = callback;
            }

            @Override public void run() {
                callback.share.tencent.publishToQzone(callback.activity, callback.imageBundle, callback.share.uiListener);
            }
        }
    }

    private void startWebShare(Activity activity, HashMap<String, String> config) {
        // StringBuilder appends a missing site, text or siteUrl as "null"; a missing url, title or
        // comment is sent empty. On release builds,
        // Build.VERSION.CODENAME is "REL".
        StringBuilder builder = new StringBuilder("http://openmobile.qq.com/oauth2.0/m_jump?");
        // appId comes from the platform config stored by setConfig, not from the share map, so
        // setConfig must have run before this.
        builder.append("appId=").append(this.config.appId);
        builder.append("&appName=").append(Uri.encode(config.get("site")));
        builder.append("&targetUrl=").append(Uri.encode(config.get("url") != null ? config.get("url") : ""));
        builder.append("&title=").append(Uri.encode(config.get("title") != null ? config.get("title") : ""));
        builder.append("&summary=").append(Uri.encode(config.get("comment") != null ? config.get("comment") : ""));
        builder.append("&desc=").append(Uri.encode(config.get("text")));
        builder.append("&site=").append(Uri.encode(config.get("siteUrl")));
        // Fixed query parameters follow, with the device model and OS codename appended without
        // encoding.
        builder.append("&loginpage=loginindex.html&logintype=qzone&page=qzshare.html&referer=(null)&sdkp=a&sdkv=2.2.1&sid=" +
                "&status_machine=" + android.os.Build.MODEL +
                "&status_os=" + android.os.Build.VERSION.CODENAME);
        // The image parameter is added only when imageUrl is present, so the page never gets an
        // empty one.
        if (config.containsKey("imageUrl")) {
            builder.append("&imageUrl=").append(Uri.encode(config.get("imageUrl")));
        }
        // The page opens in QZoneShareActivity; this route leaves resultPending unchanged and
        // installs no listener.
        activity.startActivity(QZoneShareActivity.intentFor(activity, builder.toString()));
    }

    @Override public String getRefreshTokenValue() {
        // Returns the localized qzone string resource.
        return AppContext.getContext().getString(R.string.qzone);
    }

}
