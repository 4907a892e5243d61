/*
 * Runs coroutines on one shared scope and reports their lifecycle to optional callbacks and a
 * default process handler. Both launch overloads fire the start hooks, run the block, then pass
 * its completion cause to the finally hooks. Uncaught failures go through exceptionHandler to
 * onError. asyncLaunch and delayLaunch skip the start and finally hooks.
 */
package com.alletec.redmarch.base.coroutine.scope

import com.alletec.redmarch.base.coroutine.TaskExecutor
import com.alletec.redmarch.base.coroutine.handler.DefultCoroutineProcessHandler
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 带流程监听的协程
 */
open class BaseCoroutineScope(dispatcher: CoroutineDispatcher = TaskExecutor.dispatcher()) : CoroutineScope {
    companion object {
        const val NAME = "CoroutineScope"
    }


    /**
     * Runs after the user callbacks for start and finally; for errors, it is used only as a
     * fallback.
     */
    private val mDefultCoroutineProcessHandler = DefultCoroutineProcessHandler()

    val exceptionHandler: CoroutineExceptionHandler = CoroutineExceptionHandler { _, e -> onError(e) }
    var onError: (BaseCoroutineScope.(Throwable) -> Unit)? = null
    var startRequest: (BaseCoroutineScope.() -> Unit)? = null
    var `finally`: (BaseCoroutineScope.(Any?) -> Unit)? = null

    /**
     * SupervisorJob lets one child fail without cancelling its siblings or the scope itself.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + dispatcher + exceptionHandler


    fun asyncLaunch(block: suspend CoroutineScope.() -> Unit): CoroutineScope {
        // Started with launch, so a failure here reaches exceptionHandler and onError.
        launch(context = EmptyCoroutineContext) {
            block()
        }
        return this
    }

    fun delayLaunch(timeMills: Long, block: suspend () -> Unit): CoroutineScope {
        // If the scope is cancelled during the delay, block never runs.
        launch(context = EmptyCoroutineContext) {
            delay(timeMills)
            block()
        }
        return this
    }

    /**
     * 协程结束
     */
    fun `finally`(any: Any?) {
        `finally`?.invoke(this, any)
        mDefultCoroutineProcessHandler.onFinally()
    }

    /**
     * 开启协程
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): CoroutineScope {
        // The start hooks run synchronously on the caller's thread, before the coroutine is
        // scheduled.
        onStartRequest()
        launch(context = EmptyCoroutineContext, block = block)
            .invokeOnCompletion {
                `finally`(it)
            }
        return this
    }

    /**
     * 开启协程, 带错误监听
     */
    open fun launch(
        block: suspend CoroutineScope.() -> Unit,
        onError: BaseCoroutineScope.(Throwable) -> Unit
    ): CoroutineScope {
        onStartRequest()
        // This replaces the scope-wide callback, so it also handles later failures of coroutines
        // launched earlier.
        setError(onError)
        launch(context = EmptyCoroutineContext, block = block)
            .invokeOnCompletion {
                `finally`(it)
            }
        return this
    }

    /**
     * 使用封装的错误处理
     * @param e 协程异常
     */
    open fun onError(e: Throwable) {
        val error = onError
        // A set callback returns Unit, which is never null, so the default handler runs only when
        // no callback is set.
        if (error == null || error(this, e) == null) {
            mDefultCoroutineProcessHandler.onError(e)
        }
    }

    /**
     * 请求开始
     */
    fun onStartRequest() {
        startRequest?.invoke(this)
        mDefultCoroutineProcessHandler.onStartRequest()
    }

    /**
     * 设置错误监听
     * @param onError 错误监听
     */
    open fun setError(onError: BaseCoroutineScope.(Throwable) -> Unit): BaseCoroutineScope {
        this.onError = onError
        return this
    }
}
