/*
 * Pairs a presenter and a view for one verification flow. The presenter loads data, takes a
 * check-result callback, follows resume and release, and saves or restores its state in a Bundle.
 * The view gets the result, a redirect to manual authentication or a failure, and supplies its
 * activity.
 */
package auth.contract;

import android.os.Bundle;

import com.dorvinia.lizhifm.authenticationsdk.AuthBaseActivity;

import app.authentication.presenter.EntryAuthPresenter;
import app.authentication.presenter.PresenterLifecycle;

public interface ZmVerifyContract {

    interface Presenter extends PresenterLifecycle {
        void loadData();

        void release();

        void attachModel(EntryAuthPresenter.CheckResultCallback checkResultCallback);

        void onResume();

        void saveState(Bundle state);

        void restoreState(Bundle state);
    }



    interface View2 {

        void onZmVerifyResult(boolean pass, String certifyId,boolean zmSentSuccess);

        void toManualAuth(boolean mustZmAuth);

        void mustAliPayOrMunaul();

        void checkVerifyIdentityFail(String phone);

        AuthBaseActivity getActivity();
    }
}
