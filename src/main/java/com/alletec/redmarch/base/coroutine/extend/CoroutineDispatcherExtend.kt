package com.alletec.redmarch.base.coroutine.extend

import com.alletec.redmarch.base.coroutine.TaskExecutor
import com.alletec.redmarch.base.coroutine.scope2.JsCoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * <p>正常方法一路调用下去，发生的异常，由调用者处理</p>
 * <p>内部异步协程块无法获取</p>
 */

/**
 * 做业务，指定IO线程
 */
suspend fun <T> withIO(block: suspend CoroutineScope.() -> T) {
    // The block's result is discarded and callers always get Unit. The same applies to every
    // helper here.
    withContext(TaskExecutor.getIoContext(), block)
}

/**
 * 做业务，指定计算线程
 */
suspend fun <T> withCompute(block: suspend CoroutineScope.() -> T) {
    withContext(TaskExecutor.getComputeContext(), block)
}

/**
 * 做业务，指定定时线程
 */
suspend fun <T> withTimer(block: suspend CoroutineScope.() -> T) {
    withContext(TaskExecutor.getTimerContext().value, block)
}

/**
 * 做业务，指定主线程
 */
suspend fun <T> withMain(block: suspend CoroutineScope.() -> T) {
    withContext(TaskExecutor.mainContext, block)
}

/**
 * 做业务，指定主线程，异常交给onError处理
 */
suspend fun <T> withMain(block: suspend CoroutineScope.() -> T, onError: Throwable.() -> Unit) {
    try {
        // Cancellation propagates to the caller instead of reaching onError. Errors
        // that are not Exceptions still propagate.
        withContext(TaskExecutor.mainContext, block)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.onError()
    }
}

/**
 * 做业务，在JS作用域的协程上下文中执行
 */
suspend fun <T> withJs(block: suspend CoroutineScope.() -> T) {
    withContext(JsCoroutineScope.CONTEXT, block)
}

/**
 * 做业务，在JS作用域的协程上下文中执行，异常交给onError处理
 */
suspend fun <T> withJs(block: suspend CoroutineScope.() -> T, onError: Throwable.() -> Unit) {
    try {
        withContext(JsCoroutineScope.CONTEXT, block)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.onError()
    }
}

/**
 * 捕获异常
 * 方法调用逐层向上抛并捕获异常，在当前线程处理
 */
suspend fun <T> withCatch(block: suspend () -> T, onError: Throwable.() -> Unit) {
    try {
        // No context switch happens, so block and onError run in the caller's context.
        block()
    } catch (e: Exception) {
        e.onError()
    }
}

/**
 * 不指定线程，做业务，异常交给onError处理
 */
suspend fun <T> withUnconfined(block: suspend CoroutineScope.() -> T, onError: Throwable.() -> Unit) {
    try {
        // Unconfined starts in the caller's thread and, after a suspension, continues on whichever
        // thread resumes it.
        withContext(Dispatchers.Unconfined, block)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.onError()
    }
}

/** Runs the block on the IO dispatcher; the caller suspends until it ends. */
suspend fun <T> runWithDispatcher(block: suspend CoroutineScope.() -> T): T =
    withContext(TaskExecutor.getIoContext(), block)

/** Runs the block on the IO dispatcher; the caller's thread blocks until it ends. */
fun <T> runWithDispatcherAndBlock(block: suspend CoroutineScope.() -> T): T =
    runBlocking(TaskExecutor.getIoContext(), block)
