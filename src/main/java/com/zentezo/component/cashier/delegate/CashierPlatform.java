package com.zentezo.component.cashier.delegate;

/**
 * The pay platforms whose apps the cashier page opens from its payment URLs: WeChat, Alipay and
 * UnionPay.
 */
public enum CashierPlatform {
    WEIXIN,
    ALIPAY,
    CUP
}
