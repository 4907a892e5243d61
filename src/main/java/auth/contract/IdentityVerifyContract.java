/*
 * Pairs a presenter and a view for identity verification. The presenter takes pending identity
 * info and an ID type, and reports whether it can submit and whether an image, upload or
 * verification is in progress. The view shows progress, prompts and upload outcomes.
 */
package auth.contract;

import auth.model.IdentityInfo;
import app.authentication.presenter.PresenterLifecycle;

public interface IdentityVerifyContract {

    interface Presenter extends PresenterLifecycle {
        boolean canSubmit();

        void setIdentityInfo(IdentityInfo pendingIdentityInfo);

        void submit();

        boolean hasImage();

        boolean isRequired();

        boolean isVerifying();

        boolean isUploading();

        void cancel();

        void selectIdType(int idType);

        int getIdType();
    }


    interface View2 {
        void showProgress();

        void dissmissProgress();

        void setPrompt(String prompt);


        void upLoadSucessed();

        void upLoadFail();

        void uploadImageSuccess();
    }
}
