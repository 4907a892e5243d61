package com.dorvinia.lizhifm.itnet2.remote

/** A frame that the server sent on its own over the long link: its op and its body. */
class PushMessage(val cmdId: Int, val buffer: ByteArray?)
