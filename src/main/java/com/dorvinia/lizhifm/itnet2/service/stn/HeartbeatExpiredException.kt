package com.dorvinia.lizhifm.itnet2.service.stn

import java.io.IOException

/** The long link wrote nothing for a heartbeat gap and is dropped. */
class HeartbeatExpiredException(message: String) : IOException(message)
