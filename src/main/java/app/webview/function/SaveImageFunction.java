/*
 * Saves a Base64 image from a web page through the content resolver and reports the outcome.
 * execute checks the parameters on the calling thread and hands decoding and saving to the IO
 * executor. Every path ends in notifyResult, which sends code 0 for a stored file, 1 for missing
 * or undecodable image data, or 99 for other failures.
 */
package app.webview.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.WorkerThread;

import com.alletec.redmarch.common.R;
import com.dorvinia.lizhifm.lzlogan.Logz;
import com.dorvinia.lizhifm.sdk.platformtools.executor.ThreadExecutor;
import com.dorvinia.lizhifm.sdk.webview.LWebView;

import app.common.AppExecutors;
import app.base.util.FileUtils;
import common.util.StringUtils;
import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;
import app.util.BitmapUtils;
import app.util.ToastUtils;
import app.webview.bridge.JsFunction;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：保存图片到系统相册
 */
@Keep2
public class SaveImageFunction extends JsFunction {

    /**
     * Application context kept from the last execute call; both the IO worker and the main-thread
     * toast use it, so no activity is held.
     */
    public Context context;

    public final String successStatus = "success";
    public final String failedStatus = "failed";

    public static final int ERR_CODE_SUCCESS = 0;
    public static final int ERR_CODE_INVALID_IMAGE = 1;
    public static final int ERR_CODE_RESERVED = 2;
    public static final int ERR_CODE_OTHER = 99;

    @Override
    public void execute(final Context context, final LWebView webView, final JSONObject parameter) throws JSONException {
        this.context = context.getApplicationContext();
        if (parameter != null) {
            // The null default makes a missing key yield null rather than a string, and the empty
            // check below treats that as an invalid image.
            final String image = parameter.optString("image", null);
            final String contentId = parameter.optString("contentId");
            final int contentType = parameter.optInt("contentType");
            if (StringUtils.isNullOrEmpty(image)) {
                notifyResult(failedStatus, ERR_CODE_INVALID_IMAGE, contentId, contentType);
            } else {
                ThreadExecutor.IO.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveBase64Image(image, contentId, contentType);
                    }
                });
            }
        } else {
            // A null parameter carries no contentId or contentType, so empty defaults are passed.
            notifyResult(failedStatus, ERR_CODE_OTHER, "", 0);
        }
    }

    @WorkerThread
    private void saveBase64Image(String image, String contentId, int contentType) {
        boolean saved = false;
        byte[] buff = null;
        try {
            // Malformed Base64 is only logged; buff stays null and falls through to the
            // invalid-image reply.
            buff = Base64.decode(image, Base64.DEFAULT);
        } catch (Exception e) {
            Logz.tag("JSFunction").info("SaveImageFunction occur exception, e=%s", e.getMessage());
        }
        if (buff != null && buff.length != 0) {
            String filePath = null;
            File file;
            // inJustDecodeBounds is forced to false after the helper builds the options, so the
            // decode returns pixels and not only bounds.
            BitmapFactory.Options decodeBitmapOptions = BitmapUtils.createSampleOptions(buff.length, 5242880);
            decodeBitmapOptions.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapDecoder.decodeByteArray(buff, 0, buff.length, decodeBitmapOptions);
            if (bitmap != null && bitmap.getByteCount() > 0) {
                // Saved at quality 100; the File comes back as the pair's second element and may
                // be null.
                Object savedFile = BitmapUtils.saveBitmap(context.getContentResolver(), bitmap, 100).second;
                if (savedFile != null) {
                    file = (File) savedFile;
                    filePath = file.getAbsolutePath();
                }

                // Success needs both a non-empty path and a file that really exists there
                // afterwards.
                if (!StringUtils.isNullOrEmpty(filePath) && FileUtils.isFileExists(filePath)) {
                    saved = true;
                } else {
                    saved = false;
                }
                if (saved) {
                    notifyResult(successStatus, ERR_CODE_SUCCESS, contentId, contentType);
                } else {
                    // ERR_CODE_OTHER: the image decoded but could not be stored.
                    notifyResult(failedStatus, ERR_CODE_OTHER, contentId, contentType);
                }
            } else {
                notifyResult(failedStatus, ERR_CODE_INVALID_IMAGE, contentId, contentType);
            }
        } else {
            notifyResult(failedStatus, ERR_CODE_INVALID_IMAGE, contentId, contentType);
        }
    }

    /**
     * 通知结果
     *
     * @param status    状态
     * @param code      错误码 0：保存成功   1：无效图片   99:其它
     */
    private void notifyResult(final String status, final int code, String contentId, int contentType) {
        // Posted to the main handler because the IO worker also calls this, and the reply and
        // toast run on the main thread.
        AppExecutors.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Locale.CHINA fixes the number format, and errCode is sent as a quoted string;
                // for example, code 1 yields status failed with errCode "1".
                handleFromLizhi(String.format(Locale.CHINA, "{\"status\":\"%s\", \"errCode\": \"%d\"}", status, code));
                if (code == ERR_CODE_SUCCESS) {
                    ToastUtils.showShortToast(context, R.string.web_save_image_success);
                } else {
                    ToastUtils.showShortToast(context, R.string.web_save_image_fail);
                }
            }
        });
    }
}
