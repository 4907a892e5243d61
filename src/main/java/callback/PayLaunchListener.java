package callback;

import android.content.Context;

import com.zentezo.component.cashier.delegate.CashierPlatform;

import org.jetbrains.annotations.NotNull;

/**
 * 拉起支付失败监听
 */
public interface PayLaunchListener {

    /**
     * 拉起支付客户端失败时触发
     *
     * @param context 当前页面活动
     * @param platform 支付平台
     */
    void onLaunchFailed(@NotNull Context context, @NotNull CashierPlatform platform);

}
