/*
 * Startup task that logs, then initializes CashierManager with the application context, a fixed
 * app id, the device id, the network environment and the cashier delegate instance.
 */
package app.paycenter.cashier.startup;

import android.content.Context;

import com.zentezo.component.cashier.CashierManager;
import com.alletec.redmarch.paycenter.CashierFuncDelegateImpl;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.paycenter.cashier.CashierTags;
import app.device.id.DeviceIdManager;

import sdk.platform.AppContext;
import base.utils.NetConstants;

import kotlin.jvm.internal.Intrinsics;

import t.a.a.a.a.Task;

public final class CashierInitTask extends Task {
    public static final CashierInitTask INSTANCE = new CashierInitTask();

    public CashierInitTask() {
        // This name must equal the "CASHIER" key in ProjectTaskFactory.createTask, which hands out
        // INSTANCE for that key instead of a new object.
        super("CASHIER");
    }

    @Override
    public void run() {
        Logz.tag(CashierTags.tag).info("CashierInitTask run");
        Context context = AppContext.getContext();
        // Throws if AppContext has no context yet, before CashierManager.init runs.
        Intrinsics.checkExpressionValueIsNotNull(context, "ApplicationContext.getContext()");
        CashierManager.init(
                context,
                "YOUR_CASHIER_APP_ID",
                DeviceIdManager.INSTANCE.getDeviceId(),
                NetConstants.environment,
                CashierFuncDelegateImpl.Companion.getInstance()
        );
    }

    @Override
    public int getExecutePriority() {
        return 1;
    }
}
