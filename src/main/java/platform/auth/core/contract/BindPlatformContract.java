package platform.auth.core.contract;

import com.dorvinia.lizhi.selnovio.bean.BindPlatformInfo;

/**
 * Registration of a new account, bound to a third-party platform where one is given: the profile
 * entered in the view, its head image and gender.
 */
public interface BindPlatformContract {

    /** The registration form. */
    interface BindPlatformView {
        void setPresenter(Presenter presenter);

        String getName();

        long getBirthData();

        String getCountry();

        String getProvice();

        String getCity();

        void showGenderCheck(boolean isMale);
    }

    /** The presenter that the registration form is handed. */
    interface Presenter {
        void setHeadImage(String path);

        void register(String phone, String code);

        void bindRegister(String phone, String code, String password, int platform, BindPlatformInfo info);

        void selectGender(int gender);

        void onCreate();

        void onDestroy();
    }

    void setAvatarPath(String path);

    void register(String nickName, String phoneNumber, String password, int age, BindPlatformInfo info);

    void setGender(int gender);

    void submit(String nickName, String phoneNumber);

    void onCreate();

    void onDestroy();
}
