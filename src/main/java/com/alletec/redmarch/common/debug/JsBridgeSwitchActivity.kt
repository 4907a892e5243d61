/*
 * A debug screen that turns the JS validation switch on or off from a two-item dialog. A choice is
 * written to the in-memory AppSettings.isJsValidateEnabled flag and to the "CHECK_JS_URL"
 * preference, and then the activity finishes. Unlike EnvSwitchActivity, the process keeps running.
 * Lifecycle overrides wrap their super calls with the same trace begin/end calls.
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
import app.flags.AppSettings
import app.util.AppPrefs
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@Keep2
class JsBridgeSwitchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityTrace.beginCreate(JsBridgeSwitchActivity::class.java.name)
        super.onCreate(savedInstanceState)
        // The selection is decided by comparing label text, so only "开启" means on. For example,
        // which = 1 gives "关闭" and isOpen = false.
        val items = arrayOf("开启", "关闭")
        // The dialog is cancellable and has no cancel listener, so backing out leaves both
        // settings untouched and does not call finish().
        AlertDialog.Builder(this)
            .setCancelable(true)
            .setTitle("是否开启js校验：当前开关-" + if (AppSettings.isJsValidateEnabled) "开启" else "关闭")
            .setItems(items) { dialog, which ->
                val isOpen = "开启" == items[which]
                // The flag and the preference receive the same value, which keeps the running
                // state and the stored state equal.
                AppSettings.isJsValidateEnabled = isOpen
                AppPrefs.setPrefBoolean("CHECK_JS_URL", isOpen)
                dialog.dismiss()
                finish()
                SensorsDataAutoTrackHelper.trackDialog(dialog, which)
            }.create().show()
        ActivityTraceHelper.endCreate()
    }

    /**
     * The key code is logged under this class name before the normal key handling decides the
     * return value.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        ClickTracker.trackKeyDown(
            keyCode,
            JsBridgeSwitchActivity::class.java.name
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        ActivityTraceHelper.beginRestart(JsBridgeSwitchActivity::class.java.name)
        super.onRestart()
        ActivityTraceHelper.endRestart()
    }

    override fun onResume() {
        ActivityTraceHelper.beginResume(JsBridgeSwitchActivity::class.java.name)
        super.onResume()
        ActivityTraceHelper.endResume()
    }

    override fun onStart() {
        TraceManager.getInstance().onActivityStart(JsBridgeSwitchActivity::class.java.name)
        super.onStart()
        ActivityTraceHelper.endStart()
    }

    override fun onStop() {
        TraceManager.getInstance().onActivityStop(JsBridgeSwitchActivity::class.java.name)
        super.onStop()
    }
}
