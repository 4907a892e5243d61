package com.dorvinia.lizhifm.itnet.model

/** One module's answer from the config center: code 0 changed, 1 error, 2 unchanged. */
class ModuleConfig {
    var code: Int? = null
    var version: Int? = null
    var configs: Config? = null
}
