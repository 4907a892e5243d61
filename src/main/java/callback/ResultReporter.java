package callback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 结账过程结果上报
 */
public interface ResultReporter {

    /**
     * 上报进入充值期间的事件
     *
     * @param eventName 事件名
     * @param params 参数
     */
    void reportEvent(@NotNull String eventName, @NotNull Map<String, String> params);

    /**
     * 上报充值结果
     *
     * @param params 支付参数
     * @param rechargeResult 支付结果
     * @param msg 说明信息
     * @param param 其他信息
     */
    void reportResult(@NotNull String params, int rechargeResult, @NotNull String msg,
                      @NotNull Map<String, String> param);
}
