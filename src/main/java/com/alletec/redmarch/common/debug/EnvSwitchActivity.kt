/*
 * A debug screen that shows a non-cancellable list of three environment keys and stores the chosen
 * one through Environments. After the choice is stored, it finishes the activity and ends the
 * whole process. Each lifecycle override brackets its super call with trace begin/end calls keyed
 * by the class name. Key presses are reported to ClickTracker before the default handling runs.
 */
package com.alletec.redmarch.common.debug

import android.app.AlertDialog
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import app.apm.engine.TraceManager
import app.sdk.ActivityTrace
import app.apm.trace.ActivityTraceHelper
import app.sdk.ClickTracker
import app.sdk.util.Keep2
import com.zentezo.component.basetool.env.Environments
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlin.system.exitProcess

@Keep2
class EnvSwitchActivity : AppCompatActivity() {
    /**
     * No layout is set; the screen consists only of the dialog, whose title shows the environment
     * Environments.getEnv returns at this moment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityTrace.beginCreate(EnvSwitchActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // PushInitTask compares the stored value against "productEnv" and "preEnv" and treats
        // anything else as "towerEnv", so these strings must stay in step with that check.
        val items = arrayOf("productEnv", "preEnv", "towerEnv")
        // Because the dialog is not cancellable, picking an item is the only way to dismiss it.
        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle("环境切换：当前-" + Environments.getEnv(this))
            .setItems(items) { dialog, which ->
                Environments.changeEnv(this, items[which])
                dialog.dismiss()
                finish()
                // The process is terminated right after the new environment is stored and the
                // activity is finished.
                exitProcess(0)
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }.create().show()
        ActivityTraceHelper.endCreate()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        ClickTracker.trackKeyDown(
            keyCode,
            EnvSwitchActivity::class.java.name
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        ActivityTraceHelper.beginRestart(EnvSwitchActivity::class.java.name)
        super.onRestart()
        ActivityTraceHelper.endRestart()
    }

    override fun onResume() {
        ActivityTraceHelper.beginResume(EnvSwitchActivity::class.java.name)
        super.onResume()
        ActivityTraceHelper.endResume()
    }

    override fun onStart() {
        TraceManager.getInstance().onActivityStart(EnvSwitchActivity::class.java.name)
        super.onStart()
        ActivityTraceHelper.endStart()
    }

    override fun onStop() {
        TraceManager.getInstance().onActivityStop(EnvSwitchActivity::class.java.name)
        super.onStop()
    }
}
