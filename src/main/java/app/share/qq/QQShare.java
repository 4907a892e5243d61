/*
 * Shares content to QQ, either through the Tencent SDK or, for local videos, through a system send
 * intent aimed at the QQ app. The public doShare sorts the request by SHARE_TYPE, fills a Bundle
 * with request type, title, summary and target url, and resolves an image source. Each non-video
 * route then calls the private doShare, in the remote-image case from inside a thumbnail load
 * callback. That method raises resultPending, sends the Bundle with tencent.shareToQQ and keeps
 * the listener in uiListener; its callbacks lower the flag, notify shareListener and report the
 * outcome. setConfig must run first, since it creates the tencent instance.
 */
package app.share.qq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.share.qq.R;

import app.image.loader.ImageLoaderDelegate;
import app.imagecache.ImageCache;
import share.util.ShareBitmapUtils;
import share.report.PlatformMapper;
import share.report.ShareEventReporter;
import sdk.platform.AppContext;
import app.base.util.FileUtils;
import util.log.Logger2;
import h.j0.d.c0.core.platform.SharePlatformBase;
import app.image.loader.listener.ImageLoadListener;

import java.io.File;
import java.util.HashMap;

public class QQShare extends QqAuthorizer {

    @Override public int getIconRes() {
        return R.string.ic_dialog_qq;
    }

    @Override public String getPlatformTitle() {
        return AppContext.getContext().getString(com.dorvinia.lizhifm.share.qq.R.string.qq_client);
    }

    @Override public int getShareTypeRes() {
        return R.color.color_ffffff;
    }

    /**
     * Creates the Tencent SDK instance from the configured app id; if creation throws, the
     * exception is dropped and tencent is not assigned.
     */
    @Override public void setConfig(SharePlatformBase.PlatformConfig platformConfig, int type) {
        this.config = platformConfig;
        try {
            tencent = Tencent.createInstance(config.appId, AppContext.getContext());
        } catch (Exception e) {
        }
    }

    @Override public void doShare(final Activity activity, final HashMap<String, String> config) {
        // A video goes to the QQ app only when videoLocalUrl is present; a video request without
        // it falls through with no req_type set, since no branch below matches "video".
        if ("video".equals(config.get("SHARE_TYPE"))&&config.containsKey("videoLocalUrl")) {
            shareToQQApp(activity,config.get("videoLocalUrl"));
            return;
        }
        final Bundle bundle = new Bundle();
        // A missing "comment" becomes an empty string; the same holds for title and url below.
        final String summary = config.get("comment") != null ? config.get("comment") : "";
        // req_type is 2 for audio, 5 for image and 1 for text or web; any other type leaves it
        // unset. Example: SHARE_TYPE "web" gives req_type 1 with title, summary and targetUrl
        // taken from the map.
        if ("audio".equals(config.get("SHARE_TYPE"))) {
            bundle.putInt("req_type", 2);
        } else if ("image".equals(config.get("SHARE_TYPE"))) {
            bundle.putInt("req_type", 5);
        } else if ("text".equals(config.get("SHARE_TYPE")) || "web".equals(config.get("SHARE_TYPE"))) {
            bundle.putInt("req_type", 1);
        }
        bundle.putString("title", config.get("title") != null ? config.get("title") : "");
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", config.get("url") != null ? config.get("url") : "");
        // Image sources are tried in order: remote imageUrl, an existing local file, then raw
        // data. A local key whose file is missing falls on to raw data, and with no source the
        // share still goes out without an image.
        if ("image".equals(config.get("SHARE_TYPE"))) {
            if (config.containsKey("imageUrl")) {
                // The thumbnail is requested at 100x100 and the share waits for this callback, so
                // it is sent from whichever of the two methods the loader invokes.
                ImageLoaderDelegate.getInstance()
                        .loadThumbnail(config.get("imageUrl"), new
                                ImageLoaderOptions.Size2(100,100),
                                new ImageLoadListener() {
                                    @Override public void onLoadFailed(String imageUri, View view, Exception e) {
                                        // A failed load still shares, only without imageLocalUrl
                                        // in the bundle.
                                        doShare(activity, bundle, config, summary);
                                    }

                                    @Override public void onLoadSuccess(String imageUri, View view, Bitmap loadedImage) {
                                        // The bitmap goes through compressScaledBitmap with limits
                                        // of 32 * 1024 and 500 x 500, is base64-encoded and
                                        // written by ImageCache, and the returned path becomes the
                                        // SDK's local image.
                                        byte[] compressedBitmap = ShareBitmapUtils.instance.compressScaledBitmap(loadedImage, 32 * 1024, 500, 500);
                                        final String fileName = ImageCache.saveBase64Image(new String(Base64.encode(compressedBitmap, Base64.DEFAULT)));
                                        bundle.putString("imageLocalUrl", fileName);
                                        doShare(activity, bundle, config, summary);
                                    }
                                });
            } else if (config.containsKey("imageLocalUrl") && FileUtils.isFileExists(config.get("imageLocalUrl"))) {
                bundle.putString("imageLocalUrl", config.get("imageLocalUrl"));
                doShare(activity, bundle, config, summary);
            } else if(config.containsKey("imageRawData")){
                // The raw data is handed as is to saveBase64Image, and the path it returns is used
                // like any local image.
                String imagePath = ImageCache.saveBase64Image(config.get("imageRawData"));
                bundle.putString("imageLocalUrl", imagePath);
                doShare(activity, bundle, config, summary);
            } else {
                doShare(activity, bundle, config, summary);
            }

        } else {
            // Outside image shares a remote url goes to the SDK unchanged as imageUrl; it is
            // neither downloaded nor checked here.
            if (config.containsKey("imageUrl")) {
                bundle.putString("imageUrl", config.get("imageUrl"));
            }
            doShare(activity, bundle, config, summary);
        }
    }

    private void doShare(Activity activity, Bundle bundle, HashMap<String, String> config, final String summary) {
        // musicUrl is added for any share type, not only audio, and appName takes site even when
        // the map has no site.
        if (config.containsKey("musicUrl")) {
            bundle.putString("audio_url", config.get("musicUrl"));
        }
        bundle.putString("appName", config.get("site"));
        // The flag is raised before the SDK call so the share counts as open from the moment it
        // starts; each callback below lowers it again.
        resultPending = true;
        // The new listener is stored in the shared uiListener field, replacing any earlier one.
        tencent.shareToQQ(activity, bundle, uiListener = new IUiListener() {
            @Override public void onCancel() {
                Logz.tag("QQ").error("onSharedCancel");
                resultPending = false;
                // Outcomes are reported with code 2 for success and 3 for cancel or failure, and
                // only when a shareListener is set; without one, a callback only clears
                // resultPending.
                if (shareListener != null) {
                    shareListener.onShareCancel(getId(), summary);
                    ShareEventReporter.getInstance()
                            .reportShareReport(PlatformMapper.getPlatformCode(getId()), PlatformMapper.getPlatformName(getId()), 3, "QQ onSharedCancel");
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
                Logz.tag("QQ").info("onSharedFailed AuthorizeError = %s", uiError.toString());
                resultPending = false;
                if (shareListener != null) {
                    shareListener.onShareFailed(getId(), summary);
                    // The failure report joins detail, message and code directly after their
                    // labels, with no separators between a value and the next label.
                    ShareEventReporter.getInstance().reportShareReport(PlatformMapper.getPlatformCode(getId()), PlatformMapper.getPlatformName(getId()), 3, "QQ onSharedFailed AuthorizeError = Detail: " + uiError.errorDetail + "Message: " + uiError.errorMessage + "Code: " + uiError.errorCode);
                }
            }
        });
    }

    @Override public int getShareTypeId() {
        return R.drawable.shape_40c4db_circle;
    }

    /**
     * 通过 QQ 客户端发送本地视频文件
     * @param videoLocalPath 本地视频文件的地址
     */
    public void shareToQQApp(Activity context, String videoLocalPath) {
        // Sends the file through a chooser with QQ's JumpActivity fixed as the target, using a
        // content uri from the app's FileProvider whose authority is the application id plus
        // ".sharefileprovider". Any exception, such as a path outside the provider's roots, is
        // logged and swallowed, and no shareListener method is called on this route.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
            File file = new File(videoLocalPath);
            intent.setType("*/*");
            Uri uri = FileProvider.getUriForFile(context.getApplicationContext(), AppContext.getApplicationId() + ".sharefileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(intent, "发送"));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logException(e);
        }

    }

    /**
     * Always reports the platform as authorized.
     */
    @Override public boolean isAuthorized() {
        return true;
    }

    /**
     * Returns the localized qq string resource.
     */
    @Override public String getRefreshTokenValue() {
        return AppContext.getContext().getString(com.dorvinia.lizhifm.share.qq.R.string.qq);
    }

}
