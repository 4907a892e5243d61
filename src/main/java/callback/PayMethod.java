package callback;

import android.content.Context;

import org.json.JSONObject;

import org.jetbrains.annotations.NotNull;

/**
 * 具体的支付方式代理类，代理类需要实现此接口
 */
public interface PayMethod {

    /**
     * 本支付方式名称
     *
     * @return 支付方式名称
     */
    @NotNull
    String getName();

    /**
     * 发起支付
     */
    void startPayment(@NotNull Context context, @NotNull String params, long fee, @NotNull JSONObject jsParams,
                      @NotNull PayCallback payCallback, long duration);
}
