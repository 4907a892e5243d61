/*
 * Single entry point for the cashier, with a three-step lifecycle held in initState. init stores
 * the JS bridge delegate, starts cloud config and the env-file load, and marks itself finished
 * only when the delegate's load callback fires. Until then, startPayPage throws if init was never
 * called, or parks itself as the one pending action if loading is still running. Pay-result
 * listeners and the missing-app action are kept on the shared CashierManagerDelegate instance.
 */
package com.zentezo.component.cashier

import android.content.Context
import android.content.Intent
import com.zentezo.component.cashier.delegate.CashierManagerDelegate
import com.zentezo.component.cashier.interfaces.AppNotFoundAction
import com.zentezo.component.cashier.interfaces.PayResultListener
import app.jsbridge.dispatch.JsbDelegate
import com.zentezo.component.cashier.page.CashierActivity
import app.cashier.util.CashierLogger
import com.zentezo.component.cloudconfig.CloudConfig

object CashierManager {
    private const val INIT_NONE = 0x00
    private const val INIT_PROGRESS = 0x01
    private const val INIT_FINISH = 0x02
    /**
     * Only moves forward, from none to progress to finish, and is never reset.
     */
    private var initState: Int = INIT_NONE
    /**
     * Holds one pending call only, so a second startPayPage during loading replaces the first.
     */
    private var afterInitAction: (() -> Unit)? = null

    private val delegate = CashierManagerDelegate.instance
    var isDebug: Boolean = false
    internal var cashierFuncDelegate: JsbDelegate? = null

    @JvmStatic
    fun addPayResultListener(listener: PayResultListener): CashierManager {
        // The contains check keeps the same listener from being registered twice.
        if (!delegate.listeners.contains(listener)) {
            delegate.listeners.add(listener)
        }
        return this
    }

    @JvmStatic
    fun clearPayResultListener() {
        if (delegate.listeners.isNotEmpty()) {
            delegate.listeners.clear()
        }
    }

    @JvmStatic
    @Synchronized
    fun init(
        context: Context,
        appId: String?,
        deviceId: String?,
        channel: String?,
        cashierFuncDelegate: JsbDelegate
    ): CashierManager {
        // Assigned before the state check, so a repeated init still swaps the delegate even though
        // the rest of setup is skipped.
        this.cashierFuncDelegate = cashierFuncDelegate
        if (initState != INIT_NONE) {
            CashierLogger.error("收银台重复初始化，仅更换委托实现")
            return this
        }
        initState = INIT_PROGRESS
        val application = context.applicationContext
        CloudConfig.init(application, appId, deviceId, channel)
        delegate.deviceId = deviceId ?: ""
        delegate.loadConfigFromEnvFile(application) {
            initState = INIT_FINISH
            // The action is cleared before it is invoked, so the rerun startPayPage sees
            // INIT_FINISH and launches instead of re-queueing itself.
            val action = afterInitAction
            afterInitAction = null
            action?.invoke()
        }
        return this
    }

    @JvmStatic
    fun removePayResultListener(listener: PayResultListener): CashierManager {
        if (delegate.listeners.contains(listener)) {
            delegate.listeners.remove(listener)
        }
        return this
    }

    @JvmStatic
    fun setNotFoundAppAction(action: AppNotFoundAction?): CashierManager {
        delegate.appNotFoundAction = action
        return this
    }

    @JvmStatic
    fun startPayPage(context: Context) {
        when (initState) {
            INIT_NONE -> throw IllegalStateException("未调用初始化方法")
            INIT_PROGRESS -> afterInitAction = { startPayPage(context) }
            INIT_FINISH -> {
                val intent = Intent(context, CashierActivity::class.java)
                // The new-task flag lets the page start from a non-Activity context such as the
                // application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
