package com.dorvinia.lizhifm.itnet.model

/** The config center's reply: rcode 0 on success, with one entry a module asked for. */
class GrayConfigResult {
    var rcode: Int? = null
    var msg: String? = null
    var data: HashMap<String, ModuleConfig>? = null
}
