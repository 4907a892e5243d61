package com.zentezo.component.cashier.interfaces;

import android.content.Context;

import com.zentezo.component.cashier.delegate.CashierPlatform;

/**
 * What the cashier does when the app of the chosen pay platform is not installed.
 */
public interface AppNotFoundAction {
    void onAppNotFound(Context context, CashierPlatform platform);
}
