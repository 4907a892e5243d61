package com.zentezo.component.cashier.interfaces;

import java.util.Map;

/**
 * Told the outcome the cashier page reports (payResultCallback): the pay method, and on failure
 * its code and message, with the page's data.
 */
public interface PayResultListener {
    void onPaySuccess(String payMethod, Map<String, Object> data);

    void onPayFailed(String payMethod, int rCode, String errorMsg, Map<String, Object> data);
}
