package com.zentezo.component.cashier.interfaces;

import android.content.Context;

import callback.PayLaunchListener;

import com.zentezo.component.cashier.delegate.CashierPlatform;

/**
 * What the cashier does when the app of the chosen pay platform is not installed: the
 * PayLaunchListener that the payment URL interceptor tells of a failed launch.
 */
public interface AppNotFoundAction extends PayLaunchListener {
    void onAppNotFound(Context context, CashierPlatform platform);

    @Override
    default void onLaunchFailed(Context context, CashierPlatform platform) {
        onAppNotFound(context, platform);
    }
}
