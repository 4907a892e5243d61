/*
 * Exposes the login state through the MicStateService interface. isOpen and getLocked report
 * whether LoginManager has a logged-in user, while setOpen and toggle run a logout through
 * LogoutViewModel with the given flag. isEnabled sends a logged-out user to the login page.
 * getStateFlow checks the account token in the background; on rcode 1 it shows a toast, logs out,
 * releases the room service and returns to the home page.
 */
package app.login.account;

import com.alletec.redmarch.RedMarchBusiness;
import com.alletec.redmarch.common.R;
import com.alletec.redmarch.login.presenter.LogoutViewModel;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.account.rpc.AccountTokenRpc;
import app.navigation.api.MicStateService;
import app.navigation.api.NavigationHelper;
import app.navigation.api.ServiceLocator;
import sdk.platform.AppContext;
import app.session.store.LoginManager;
import app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import k.a.a.a.b.ServiceProvider;

import org.jetbrains.annotations.Nullable;

@ServiceProvider
public final class AccountCheckImpl implements MicStateService {

    @Override
    public boolean isEnabled() {
        // A logged-out caller is sent to "/login/loginPage" and gets false.
        if (!isOpen()) {
            NavigationHelper.navigateWithFlags("/login/loginPage", false, 2, null);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void toggle() {
        // Runs logout(true) whatever the current state.
        setOpen(true);
    }

    @Override
    public boolean isOpen() {
        return LoginManager.getInstance().isLoggedIn();
    }

    @Override
    public void setOpen(boolean isOpen) {
        // The flag is passed to logout unchanged; no call here logs anyone in.
        new LogoutViewModel().logout(isOpen);
    }

    @Nullable
    @Override
    public Disposable getStateFlow() {
        // The caller owns the returned Disposable and disposes it to drop the callbacks; errors
        // are only logged, by CheckAccountErrorConsumer.
        return AccountTokenRpc.INSTANCE.fetchAccountToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RedMarchBusiness.ResponseRVarifyAccountToken>() {
                    @Override
                    public final void accept(RedMarchBusiness.ResponseRVarifyAccountToken responseRVarifyAccountToken) {
                        Logz.tag("checkAccountToken").info("check account token success, rcode = " + responseRVarifyAccountToken.getRcode());
                        // Any rcode other than 1 leaves the session as it is.
                        if (responseRVarifyAccountToken.getRcode() == 1) {
                            ToastUtils.showLongToast(AppContext.getContext(), AppContext.getContext().getString(R.string.account_login_in_other));
                            setOpen(false);
                            ServiceLocator.roomService.release();
                            NavigationHelper.navigateWithFlags("/home/navPage", true);
                        }
                    }
                }, CheckAccountErrorConsumer.INSTANCE);
    }

    @Override
    public Boolean getLocked() {
        return isLoggedInInternal();
    }

    public boolean isLoggedInInternal() {
        return isOpen();
    }
}
