/*
 * Maps each CashierPlatform ordinal to a case number, counting from 1 in the order WEIXIN, ALIPAY,
 * CUP; any constant not set here keeps the array default 0 and so matches no case.
 */
package config;

import com.zentezo.component.cashier.delegate.CashierPlatform;

/**
 * 支付平台到分支序号的映射
 */
public final class PlatformSwitchMap {

    public static final int[] $SwitchMap$com$lizhi$component$cashier$delegate$CashierPlatform = new int[CashierPlatform.values().length];

    static {
        $SwitchMap$com$lizhi$component$cashier$delegate$CashierPlatform[CashierPlatform.WEIXIN.ordinal()] = 1;
        $SwitchMap$com$lizhi$component$cashier$delegate$CashierPlatform[CashierPlatform.ALIPAY.ordinal()] = 2;
        $SwitchMap$com$lizhi$component$cashier$delegate$CashierPlatform[CashierPlatform.CUP.ordinal()] = 3;
    }

}
