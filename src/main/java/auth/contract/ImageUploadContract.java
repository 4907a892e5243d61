/*
 * Pairs a presenter and a view for image upload. The presenter takes identity info and a selected
 * type and reports whether it can submit or is uploading. The view shows progress and upload
 * results.
 */
package auth.contract;

import auth.model.IdentityInfo;
import app.authentication.presenter.PresenterLifecycle;

public interface ImageUploadContract {

    interface Presenter extends PresenterLifecycle {
        // 提交信息
        void submit();

        void cancel();

        void setIdentityInfo(IdentityInfo pendingImageInfo);

        boolean isUploading();

        boolean canSubmit();

        void selectType(int selectType);
    }



    interface View2 {

        void upLoadSucessed();

        void upLoadFail();

        void showProgress();
        void dissmissProgress();
    }
}
