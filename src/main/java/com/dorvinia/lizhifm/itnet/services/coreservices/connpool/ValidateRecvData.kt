package com.dorvinia.lizhifm.itnet.services.coreservices.connpool

/** The result of checking a new connection: whether it may be used, and the check's round trip. */
class ValidateRecvData(val valid: Boolean, val rtt: Long)
