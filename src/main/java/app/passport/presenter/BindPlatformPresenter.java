/*
 * Validates a registration form's gender and avatar choices before handing them, with the user's
 * entries, to a RegisterUserCase built on the same activity and view. register and submit each
 * stop with a long toast while gender is still negative or no avatar path is known. Only register
 * can fill the avatar from the image loader's cached copy of the platform portrait. The second
 * group of overrides forwards to these methods, and onCreate and onDestroy register and unregister
 * the use case.
 */
package app.passport.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorvinia.lizhi.selnovio.R;
import com.dorvinia.lizhi.selnovio.bean.BindPlatformInfo;

import app.auth.flow.RegisterUserCase;
import app.image.loader.ImageLoaderDelegate;
import platform.auth.core.contract.BindPlatformContract;
import platform.auth.core.contract.BindPlatformContract.BindPlatformView;

import java.io.File;

public class BindPlatformPresenter implements BindPlatformContract, BindPlatformContract.Presenter {
    public Activity activity;
    public BindPlatformView view;
    public RegisterUserCase bindManager;
    /**
     * Stays -1 until setGender is called, and both register and submit refuse to proceed while it
     * is below zero.
     */
    public int gender = -1;
    public String avatarPath;

    public BindPlatformPresenter(Activity activity, BindPlatformView view) {
        this.activity = activity;
        this.view = view;
        bindManager = new RegisterUserCase(activity, view);
    }

    @Override
    public void setAvatarPath(String path) {
        avatarPath = path;
    }

    @Override
    public void register(String nickName, String phoneNumber, String password, int age, BindPlatformInfo info) {
        if (gender < 0) {
            Toast.makeText(activity, R.string.component_oauth_tips_sex_nonnull, Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(avatarPath)) {
            // With no picked avatar, fall back to the cached file for the platform portrait. A
            // null file counts as no avatar and the user is prompted; otherwise the cached path is
            // kept in avatarPath for later calls.
            File avatarFile = ImageLoaderDelegate.getInstance().getCacheFile(info.getPortrait());
            if (avatarFile == null) {
                Toast.makeText(activity, R.string.component_oauth_tips_head_nonnull, Toast.LENGTH_LONG).show();
                return;
            } else {
                avatarPath = avatarFile.getPath();
            }
        }
        //执行注册
        bindManager.doRegister(nickName, phoneNumber, gender, avatarPath, password, age, info);
    }

    @Override
    public void setGender(int gender) {
        this.gender = gender;
        // The view gets true only for gender 0; for example, setGender(1) passes false.
        view.showGenderCheck(gender == 0);
    }

    @Override
    public void submit(String nickName, String phoneNumber) {
        if (gender < 0) {
            Toast.makeText(activity, R.string.component_oauth_tips_sex_nonnull, Toast.LENGTH_LONG).show();
            return;
        }
        // Unlike register, there is no cache fallback here.
        if (TextUtils.isEmpty(avatarPath)) {
            Toast.makeText(activity, R.string.component_oauth_tips_head_nonnull, Toast.LENGTH_LONG).show();
            return;
        }
        //提交注册信息
        bindManager.submitRegister(nickName, phoneNumber, gender, avatarPath);
    }

    // The registration form's names for the calls above.
    @Override
    public void setHeadImage(String path) {
        setAvatarPath(path);
    }

    @Override
    public void register(String phone, String code) {
        submit(phone, code);
    }

    @Override
    public void bindRegister(String phone, String code, String password, int platform, BindPlatformInfo info) {
        register(phone, code, password, platform, info);
    }

    @Override
    public void selectGender(int gender) {
        setGender(gender);
    }

    @Override
    public void onCreate() {
        bindManager.register();
    }

    @Override
    public void onDestroy() {
        bindManager.unregister();
    }
}
