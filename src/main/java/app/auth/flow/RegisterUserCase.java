/*
 * Registers a new user and handles the server's reply. It gathers profile fields from a
 * BindPlatformView, can shrink a local portrait image into JPEG bytes, and sends a RegisterTask.
 * doRegister shows a progress dialog and builds the request. onSceneEnd, reached through the
 * listener that register adds, dismisses that dialog and then either finishes the Activity with
 * the new session or reports failure through the auth state listener and a toast. The image path
 * goes through decodeSampledBitmap, which calls calculateInSampleSize, and then through
 * compressBitmap.
 */
package app.auth.flow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.protobuf.ByteString;
import com.lizhifm.lkit.protocol.LKitPassport;
import com.dorvinia.lizhi.selnovio.R;
import com.dorvinia.lizhi.selnovio.bean.AuthReType;
import com.dorvinia.lizhi.selnovio.bean.BindPlatformInfo;

import app.passport.task.RegisterTask;
import auth.login.AuthManager;
import platform.auth.core.contract.BindPlatformContract.BindPlatformView;
import sdk.platform.AppContext;
import util.log.Logger2;
import app.sdk.util.BitmapDecoder;
import app.sdk.util.Keep2;
import selnovio.util.DialogHelper;
import net.torranor.NetConfig;
import net.bravotix.SceneCallback;
import net.bravotix.SceneTask;

import java.io.ByteArrayOutputStream;

@Keep2
public class RegisterUserCase implements SceneCallback {

    public Activity activity;

    public BindPlatformView view;

    public static final int DEFAULT_VALUE = 0;

    /**
     * Set only when doRegister receives platform info, so a later call with null info still sends
     * the last value set.
     */
    public LKitPassport.StructLKitBindPlatform bindPlatform;

    public RegisterUserCase(Activity activity, BindPlatformView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Encodes the bitmap as JPEG into an in-memory stream and returns its bytes for the request.
     */
    private byte[] compressBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;

        int size = out.size();
        int maxkbSize = 2 * 1024 * 1024;

        if (size > maxkbSize) {
            quality = (int) (maxkbSize / ((float) out.size()) * 100);
        }

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /**
     * Picks an integer downsampling factor. It starts from the smaller of the rounded height and
     * width ratios, then raises the factor until the sampled pixel count is at most twice the
     * requested area. Example: a 4000x3000 source for 640x480 gives ratios 6 and 6; 12,000,000/36
     * = 333,333 is under 614,400, so 6 is returned.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;

        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.round((float) height / (float) reqHeight);

            final int widthRatio = Math.round((float) width / (float) reqWidth);

            if (inSampleSize >= widthRatio) inSampleSize = widthRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Known codes use the Activity's strings. Any other code, including 0, shows the time-out text
     * from the app context.
     */
    private String getErrorMessage(int errorCode) {
        switch (errorCode) {

            case 6:
                return activity.getString(R.string.component_oauth_err_msg_already_register);

            case 16:
                return activity.getString(R.string.component_oauth_err_msg_illegal_name);

            case 2:
                return activity.getString(R.string.component_oauth_err_msg_invalid_identity_code);

            case 1:
                return activity.getString(R.string.component_oauth_err_msg_invalid_phone);

            case 3:
                return activity.getString(R.string.component_oauth_err_msg_expired_identity_code);

            case 22:
                return activity.getString(R.string.component_oauth_err_msg_third_server_connect_fail);

            case 32:
                return activity.getString(R.string.component_oauth_err_msg_incorrect_third_infomation);

            default:
                return AppContext.getContext().getString(R.string.component_oauth_err_msg_time_out);

        }
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, only reads the image size, which
     * is then fitted into maxWidth x maxHeight keeping the aspect ratio. The second decodes the
     * pixels using the sample size computed for that fitted size.
     */
    private Bitmap decodeSampledBitmap(String imagePath, float maxWidth, float maxHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapDecoder.decode(imagePath, options);

        int width = options.outWidth;
        int height = options.outHeight;

        float ratio = width / (float) height;
        float reqRatio = maxWidth / maxHeight;

        // Example with the 640x640 box used by doRegister: a 4000x3000 image has ratio 1.33, above
        // 1, so height becomes 640/4000*3000 = 480 and width becomes 640. Images already inside
        // the box keep their own size.
        if (height > maxHeight || width > maxWidth) {
            if (ratio < reqRatio) {
                width = (int) (maxHeight / height * width);
                height = (int) maxHeight;
            } else {
                if (ratio > reqRatio) {
                    height = (int) (maxWidth / width * height);
                    width = (int) maxWidth;
                } else {
                    width = (int) maxWidth;
                    height = (int) maxHeight;
                }
            }
        }
        // options still holds the source dimensions from the first pass, and calculateInSampleSize
        // reads them alongside the fitted target.
        options.inSampleSize = calculateInSampleSize(options, width, height);

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        Bitmap bitmap = BitmapDecoder.decode(imagePath, options);

        return bitmap;
    }

    @Override
    public void onSceneEnd(int sceneType, int errCode, String msg, SceneTask sceneTask) {
        Logger2.log("SelnoVio RegisterUserCase errCode=%d, errMsg=%s", errCode, msg);
        DialogHelper.dismissProgress();
        if (errCode == 0) {
            RegisterTask task = (RegisterTask) sceneTask;
            LKitPassport.ResponseLKitRegister res = task.protocol.getResponse().response;

            // A missing response or rcode leads only to the progress dismissal, with no toast and
            // no state listener call.
            if (res != null && res.hasRcode()) {
                int rspCode = res.getRcode();
                if (rspCode == 0) {
                    //register success.
                    //注册成功
                    Intent intent = new Intent();
                    // The caller of this Activity receives sessionKey and lizhiId as extras
                    // together with RESULT_OK.
                    intent.putExtra("sessionKey", res.getSessionKey());
                    intent.putExtra("lizhiId", res.getLizhiId());
                    if (AuthManager.getInstance().getStateListener() != null) {
                        AuthManager.getInstance().getStateListener().onRegisterState(AuthReType.RegisterState.TYPE_USER_REGISTER_SUCCESS);
                    }
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    //注册失败
                    if (AuthManager.getInstance().getStateListener() != null) {
                        AuthManager.getInstance().getStateListener().onRegisterState(AuthReType.RegisterState.TYPE_USER_REGISTER_FAIL);
                    }
                    // A non-empty server prompt is shown in preference to the mapped text. For
                    // example, code 16 with no prompt shows the illegal name text.
                    if (res.hasPrompt() && res.getPrompt().hasMsg() && !res.getPrompt().getMsg().isEmpty()) {
                        DialogHelper.showToast(res.getPrompt().getMsg());
                    } else {
                        DialogHelper.showToast(getErrorMessage(res.getRcode()));
                    }
                }
            }
        } else {
            //注册失败
            if (AuthManager.getInstance().getStateListener() != null) {
                AuthManager.getInstance().getStateListener().onRegisterState(AuthReType.RegisterState.TYPE_USER_REGISTER_FAIL);
            }
            DialogHelper.showToast(AppContext.getContext().getString(R.string.component_oauth_tips_account_exist_fail));
        }
    }

    public void register() {
        NetConfig.getDispatcher().addListener(8708, this);
    }

    public void unregister() {
        NetConfig.getDispatcher().removeListener(8708, this);
    }

    public void submitRegister(String phone, String identityCode, int gender, String filePath) {
        // Plain registration passes no mail, platform 20 and no platform info; the phone number
        // fills the identityId parameter.
        doRegister(phone, identityCode, gender, filePath, "", 20, null);
    }

    public void doRegister(String identityId, String code, int gender, String filePath, String mail, int platform, BindPlatformInfo info) {
        DialogHelper.showProgress(activity);
        try {
            ByteString string = null;
            // With no file path, the portrait bytes stay null and no image is decoded.
            if (!TextUtils.isEmpty(filePath)) {
                string = ByteString.copyFrom(compressBitmap(decodeSampledBitmap(filePath, 640f, 640f)));
            }
            if (info != null) {
                bindPlatform = info.toProto();
            }
            RegisterTask task = new RegisterTask(mail, identityId, code, view.getName(), view.getCountry(), view.getProvice(),
                    view.getCity(), gender, view.getBirthData(), string, AuthManager.getToken(), DEFAULT_VALUE, platform, bindPlatform);
            NetConfig.getDispatcher().send(task);
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.dismissProgress();
            if (AuthManager.getInstance().getStateListener() != null) {
                AuthManager.getInstance().getStateListener().onRegisterState(AuthReType.RegisterState.TYPE_USER_REGISTER_FAIL);
            }
            DialogHelper.showToast(AppContext.getContext().getString(R.string.component_oauth_tips_account_exist_fail));
        }
    }
}
