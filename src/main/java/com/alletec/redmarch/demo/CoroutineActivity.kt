/*
 * Demo screen that wires each button to a coroutine launched in one of several scope types, so
 * their behaviour can be compared in the log. Every handler launches a block that calls go,
 * goWithBlock or goWithException. Those helpers pass a logging or throwing lambda to
 * runWithDispatcher or runWithDispatcherAndBlock. Log lines use the tag "TAG" and include the
 * current thread name, so logcat shows where and in what order each step ran.
 */
package com.alletec.redmarch.demo

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.alletec.redmarch.base.coroutine.scope2.JsCoroutineScope
import com.alletec.redmarch.base.coroutine.scope2.ViewCoroutineScope
import com.alletec.redmarch.R
import com.alletec.redmarch.base.coroutine.extend.runWithDispatcher
import com.alletec.redmarch.base.coroutine.extend.runWithDispatcherAndBlock
import com.alletec.redmarch.base.coroutine.scope.BaseCoroutineScope

class CoroutineActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coroutine)

        findViewById<Button>(R.id.button_global_scope)
            .setOnClickListener {
                useGlobalScope()
            }

        findViewById<Button>(R.id.button_js)
            .setOnClickListener {
                useJsScope()
            }

        findViewById<Button>(R.id.button_page)
            .setOnClickListener {
                usePageScope()
            }

        findViewById<Button>(R.id.button_view)
            .setOnClickListener {
                useViewScope()
            }


        findViewById<Button>(R.id.button_start_parent_coroutine)
            .setOnClickListener {
                startParentCoroutine()
            }

        // The try/catch sits inside the launched block around the suspend call, so any exception
        // that comes out of goWithException is logged here and never reaches the scope.
        findViewById<Button>(R.id.button_with_exception_business_handle)
            .setOnClickListener {
                JsCoroutineScope.INSTANCE
                    .launch {
                        try {
                            goWithException()
                        } catch (e: Exception) {
                            Log.e("TAG", "goWithException ${e.message}")
                        }
                    }
            }

        // Same call without a try/catch, so whatever goWithException throws leaves the coroutine
        // and is left to the scope's own failure handling.
        findViewById<Button>(R.id.button_with_exception_no_special_handle)
            .setOnClickListener {
                JsCoroutineScope.INSTANCE
                    .launch {
                        goWithException()
                    }
            }

        // Uses the shared JsCoroutineScope singleton, while the next button builds a fresh
        // BaseCoroutineScope on every click. Both run the same goWithBlock(0) so the two can be
        // compared.
        findViewById<Button>(R.id.button_performance_test_with_sing)
            .setOnClickListener {
                JsCoroutineScope.INSTANCE
                    .launch {
                        goWithBlock(0)
                    }
            }

        findViewById<Button>(R.id.button_performance_test_with_class)
            .setOnClickListener {
                BaseCoroutineScope()
                    .launch {
                        goWithBlock(0)
                    }
            }
    }


    private fun startParentCoroutine() {
        JsCoroutineScope.INSTANCE
            .launch {
                go()
            }
    }

    private fun useGlobalScope() {

        // The log lines marked 1 and 3 bracket the launch, and go's own line acts as step 2. Their
        // order in logcat shows whether the body ran before launch returned.
        Log.e("TAG", "useGlobalScope 1 ${Thread.currentThread().name}")

        BaseCoroutineScope()
            .launch {
                go()
            }

        Log.e("TAG", "useGlobalScope 3 ${Thread.currentThread().name}")
    }

    private fun useJsScope() {

        Log.e("TAG", "useJsScope 1 ${Thread.currentThread().name}")

        // Unlike the other handlers, this one starts its work with asyncLaunch instead of launch.
        JsCoroutineScope.INSTANCE
            .asyncLaunch {
                go()
            }
        Log.e("TAG", "useJsScope 3 ${Thread.currentThread().name}")
    }


    private fun usePageScope() {

        Log.e("TAG", "usePageScope 1 ${Thread.currentThread().name}")

        // No view is passed here, unlike the two scopes in useViewScope.
        ViewCoroutineScope()
            .launch {
                go()
            }
        Log.e("TAG", "usePageScope 3 ${Thread.currentThread().name}")
    }

    private fun useViewScope() {

        Log.e(
            "TAG",
            "start 使用view作用域 " +
                    "button_view ${Thread.currentThread().name}"
        )

        // The scope is bound to button_view; removing the view cancels the coroutine
        ViewCoroutineScope(findViewById(R.id.button_view))
            .launch {
                Log.e(
                    "TAG",
                    "现在移除掉button_view  这个协程会自动取消 ${Thread.currentThread().name}"
                )

                (findViewById<Button>(R.id.button_view).parent as ViewGroup)
                    .removeView(findViewById(R.id.button_view))

                go()
            }

        Log.e(
            "TAG",
            "end 使用view作用域 " +
                    "button_view ${Thread.currentThread().name}"
        )

        Log.e(
            "TAG",
            "start 使用view作用域 " +
                    "button_js ${Thread.currentThread().name}"
        )

        // button_js is not removed, so this coroutine is the contrast case for the removed
        // button_view.
        ViewCoroutineScope(findViewById(R.id.button_js))
            .launch {
                go()
            }

        Log.e(
            "TAG",
            "end 使用view作用域 " +
                    "button_js ${Thread.currentThread().name}"
        )
    }

    private suspend fun go() {
        runWithDispatcher {
            Log.e("TAG", "go ${Thread.currentThread().name}")
        }
    }


    /**
     * The parameter is only interpolated into the log message, and every caller in this class
     * passes 0.
     */
    private suspend fun goWithBlock(i: Int) {
        runWithDispatcherAndBlock {
            Log.e("TAG", "goWithBlock $i ${Thread.currentThread().name}")
        }
    }


    /**
     * The exception is thrown inside the block handed to runWithDispatcherAndBlock. Callers see it
     * only if that helper lets it propagate. The handler that catches Exception also covers
     * IllegalStateException.
     */
    private suspend fun goWithException() {
        runWithDispatcherAndBlock {
            throw IllegalStateException("goWithException")
        }
    }
}
