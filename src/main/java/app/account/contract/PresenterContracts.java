/*
 * Extends the bind-platform view with one callback that receives the login outcome as an
 * ErrorInfo.
 */
package app.account.contract;

import platform.auth.core.contract.BindPlatformContract;
import platform.auth.core.model.ErrorInfo;

public interface PresenterContracts {
    interface PresenterView extends BindPlatformContract.BindPlatformView {
        void onLoginSuccess(ErrorInfo info);
    }

}
