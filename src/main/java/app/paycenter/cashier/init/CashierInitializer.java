/*
 * Marked @ServiceProvider as an implementation of ContextInitializer, the interface that
 * ServiceLocator.contextInitializer looks up through AppJoint. initialize passes the context on to
 * CashierManager.startPayPage.
 */
package app.paycenter.cashier.init;

import android.content.Context;

import com.zentezo.component.cashier.CashierManager;

import app.navigation.api.ContextInitializer;

import k.a.a.a.b.ServiceProvider;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@ServiceProvider
public final class CashierInitializer implements ContextInitializer {
    @Override
    public void initialize(@NotNull Context context) {
        // A null context throws here, before CashierManager.startPayPage is reached.
        Intrinsics.checkParameterIsNotNull(context, "context");
        CashierManager.startPayPage(context);
    }
}
