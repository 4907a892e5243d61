package com.zentezo.component.push.lzpushsdk.config

/** The push server's app config: which channels are on, the default channel and the spare ones. */
data class PushAppConfig(
    val google: Google? = null,
    val xiaomi: Xiaomi? = null,
    val huawei: Huawei? = null,
    val oppo: Oppo? = null,
    val vivo: Vivo? = null,
    val meizu: Meizu? = null,
    val getui: Getui? = null,
    val defaultChanel: Int = 0,
    val spareChanel: List<Int>? = null
) {
    data class Google(val enable: Int = 1)
    data class Xiaomi(val enable: Int = 1)
    data class Huawei(val enable: Int = 1)
    data class Oppo(val enable: Int = 1)
    data class Vivo(val enable: Int = 1)
    data class Meizu(val enable: Int = 1)
    data class Getui(val enable: Int = 1)
}
