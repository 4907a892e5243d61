package com.dorvinia.socket.network.util

import java.net.SocketTimeoutException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

/**
 * socket协程网络请求方式使用
 * 非挂起耗时任务写法如下：
 * val deferred = socketRequestCoroutine.async {
 *     yield()
 *     listener.invoke(socketApi)
 *  }
 *  socketRequestCoroutine.launch {
 *     withSocketTimeout(socketTimeout) {
 *     }
 * }
 *
 * 挂起耗时任务写法如下：
 *  socketRequestCoroutine.launch {
 *     withSocketTimeout(socketTimeout) {
 *        yield()
 *        listener.invoke(socketApi)
 *     }
 * }
 */

const val INFINITE_TIMEOUT_MS = Long.MAX_VALUE

/**
 * @param [socketTimeout] socket请求的超时时间
 * @param [block] 请求的具体的逻辑
 * @throws [SocketTimeoutException]
 */
suspend fun CoroutineScope.withSocketTimeout(
    socketTimeout: Long,
    block: suspend CoroutineScope.() -> Unit
) {
    // Long.MAX_VALUE means no limit, so block runs directly without a timeout wrapper.
    if (socketTimeout == INFINITE_TIMEOUT_MS) {
        block()
    } else {
        val deferred = async {
            // block returns Unit, so null here only means the timeout elapsed. It becomes
            // SocketTimeoutException, which await() rethrows.
            withTimeoutOrNull(socketTimeout) {
                block()
            } ?: throw SocketTimeoutException()
        }
        deferred.await()
    }
}
