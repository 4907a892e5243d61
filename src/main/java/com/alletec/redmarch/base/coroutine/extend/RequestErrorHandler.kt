package com.alletec.redmarch.base.coroutine.extend

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * 做请求，在调用者的协程上下文中执行，异常交给onError处理
 */
suspend fun requestWithErrorHandler(block: suspend CoroutineScope.() -> Unit, onError: (Throwable) -> Unit) {
    try {
        coroutineScope(block)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        onError(e)
    }
}

/**
 * 做请求，在调用者的协程上下文中执行，异常以接收者交给onError处理
 */
suspend fun runCatchingSuspend(block: suspend CoroutineScope.() -> Unit, onError: Throwable.() -> Unit) {
    try {
        coroutineScope(block)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.onError()
    }
}
