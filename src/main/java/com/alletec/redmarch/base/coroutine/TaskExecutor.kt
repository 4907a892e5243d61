package com.alletec.redmarch.base.coroutine

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

/**
 * The dispatchers the app's coroutines run on: main, IO, computation, and one thread each for
 * timers and for the JS bridge.
 */
class TaskExecutor {
    companion object {
        val mainContext: CoroutineContext = Dispatchers.Main

        /** Scopes tied to views and view models run on the main thread unless told otherwise. */
        val defaultDispatcher: CoroutineDispatcher = Dispatchers.Main

        /** The app-wide scope works off the main thread. */
        val globalDispatcher: CoroutineDispatcher = Dispatchers.Default

        /** JS bridge calls run in order on a thread of their own. */
        val jsDispatcherLazy: Lazy<CoroutineDispatcher> = lazy { singleThread("coroutine-js") }

        private val timerContext: Lazy<CoroutineDispatcher> = lazy { singleThread("coroutine-timer") }

        @JvmStatic
        fun dispatcher(): CoroutineDispatcher = defaultDispatcher

        @JvmStatic
        fun getIoContext(): CoroutineContext = Dispatchers.IO

        @JvmStatic
        fun getComputeContext(): CoroutineContext = Dispatchers.Default

        @JvmStatic
        fun getTimerContext(): Lazy<CoroutineDispatcher> = timerContext

        private fun singleThread(name: String): CoroutineDispatcher =
            Executors.newSingleThreadExecutor { r -> Thread(r, name).apply { isDaemon = true } }.asCoroutineDispatcher()
    }
}
