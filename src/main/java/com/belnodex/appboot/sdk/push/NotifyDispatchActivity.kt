/*
 * Shows the data carried by the Intent that launched this Activity, as text on screen. onCreate
 * builds a single TextView as the whole content view, then hands the Intent to
 * PushSdkManager.parseIntent. Its callback writes one "name=value" line per parsed field into that
 * view. Every lifecycle override reports the class name to the tracing helpers around its super
 * call.
 */
package com.belnodex.appboot.sdk.push

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import app.apm.engine.TraceManager
import app.sdk.ActivityTrace
import app.apm.trace.ActivityTraceHelper
import app.sdk.ClickTracker
import app.sdk.util.Keep2
import app.sdk.TraceContext
import com.zentezo.component.push.lzpushsdk.PushSdkManager

@Keep2
class NotifyDispatchActivity : Activity() {
    @JvmField
    var _nbs_trace: TraceContext? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The start mark comes before super.onCreate, so the interval closed by onCreateEnd covers
        // the super call and the Intent parsing.
        ActivityTrace.onCreateStart(NotifyDispatchActivity::class.java.name)
        super.onCreate(savedInstanceState)
        val tvInfo= TextView(this)
        setContentView(tvInfo)
        PushSdkManager.instance
            .parseIntent(this, intent) { bean ->
                if (bean != null) {
                    val buffer = StringBuffer();
                    buffer.append("channel=${bean.channel}\n")
                    buffer.append("actionStrion=${bean.actionString}\n")
                    buffer.append("messageType=${bean.messageType}\n")
                    buffer.append("groudId=${bean.groupId}\n")
                    buffer.append("pushBean=${bean.pushBean}\n")
                    // Only channel 8 adds the obj line; every other channel shows five lines.
                    if (bean.channel == 8){
                        buffer.append("obj=${bean.obj}\n")
                    }
                    tvInfo.text = buffer.toString()
                }
            }
        ActivityTraceHelper.onCreateEnd()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key is reported before the framework handles it, and super's result is returned
        // unchanged.
        ClickTracker.onKeyDown(keyCode, NotifyDispatchActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        ActivityTraceHelper.onRestartStart(NotifyDispatchActivity::class.java.name)
        super.onRestart()
        ActivityTraceHelper.onRestartEnd()
    }

    override fun onResume() {
        ActivityTraceHelper.onResumeStart(NotifyDispatchActivity::class.java.name)
        super.onResume()
        ActivityTraceHelper.onResumeEnd()
    }

    override fun onStart() {
        // The start mark goes through TraceManager, while the end mark uses ActivityTraceHelper
        // like the other callbacks.
        TraceManager.getInstance().onStart(NotifyDispatchActivity::class.java.name)
        super.onStart()
        ActivityTraceHelper.onStartEnd()
    }

    override fun onStop() {
        // Only a start mark is recorded here; no end call follows super.onStop.
        TraceManager.getInstance().onStop(NotifyDispatchActivity::class.java.name)
        super.onStop()
    }
}
