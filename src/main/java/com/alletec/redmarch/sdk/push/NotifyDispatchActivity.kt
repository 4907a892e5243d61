/*
 * Handles a tapped push notification. The push SDK parses the launch intent, and the callback
 * URL-decodes the action string and parses it as JSON into an Action stored in PushActionHolder:
 * as the pending action when the JSON has an IM5 key, or as the last action otherwise. If
 * ActivityTracker lists no activities it navigates to the app entry point; otherwise it opens the
 * stored action through ActionEngine. The activity shows no screen of its own and finishes when
 * the callback ends, and its other lifecycle overrides only report to the trace and click helpers.
 */
package com.alletec.redmarch.sdk.push


import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.zentezo.component.push.lzpushsdk.PushSdkManager
import com.alletec.redmarch.base.models.bean.action.Action
import com.dorvinia.lizhifm.lzlogan.Logz
import app.navigation.api.NavigationHelper
import app.push.config.PushActionHolder
import app.action.ActionEngine
import app.runtime.core.ActivityTracker
import app.push.util.PushLog
import app.apm.trace.ActivityTraceHelper
import app.sdk.util.Keep2
import app.sdk.ActivityTrace
import app.sdk.ClickTracker
import app.apm.engine.TraceManager
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

@Keep2
class NotifyDispatchActivity : Activity() {

    companion object {
        const val TAG = "NotifyDispatch"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter hook comes before super.onCreate so the traced span covers it; the matching
        // exit at the end of onCreate runs after parseIntent returns, whatever the callback did.
        ActivityTrace.enterOnCreate(NotifyDispatchActivity::class.java.name)
        super.onCreate(savedInstanceState)
        PushSdkManager.instance.parseIntent(this, intent) { pushExtraBean ->
            val bundle = intent.extras
            if (pushExtraBean != null) {
                // All three values must be present; otherwise nothing is decoded or stored, and
                // the callback falls through to the logging and finish().
                if (bundle != null && !TextUtils.isEmpty(pushExtraBean.actionString) && !TextUtils.isEmpty(pushExtraBean.groupId)) {
                    var decode = ""
                    try {
                        // Percent-decoding turns an input such as %7B%22a%22%3A1%7D into {"a":1};
                        // if decoding throws, decode stays empty and the JSONObject call below
                        // throws JSONException, which is caught.
                        decode = URLDecoder.decode(pushExtraBean.actionString, "utf-8")
                        PushLog.info("action =$decode")
                        Logz.tag("LzPushTask").info("action = $decode")
                    } catch (e1: UnsupportedEncodingException) {
                        e1.printStackTrace()
                    }

                    try {
                        val obj = JSONObject(decode)
                        // Only the presence of the IM5 key matters, since the action comes from
                        // the appData string; a missing appData gives an empty string whose parse
                        // throws, so nothing is stored.
                        if (obj.has("IM5")) {
                            val imAppData = obj.optString("appData")
                            Logz.tag(TAG).info("IM action : $imAppData")
                            PushActionHolder.INSTANCE.setPendingAction(Action.parseJson(JSONObject(imAppData), ""))
                        } else {
                            PushActionHolder.INSTANCE.setLastAction(Action.parseJson(JSONObject(decode), ""))
                        }
                    } catch (e2: JSONException) {
                        e2.printStackTrace()
                    }
                    // With no stored action, this closes the activity and returns before the logging below.
                    if (PushActionHolder.INSTANCE.getLastAction() == null && PushActionHolder.INSTANCE.getPendingAction() == null) {
                        finish()
                        return@parseIntent
                    }

                    val activities = ActivityTracker.getInstance().activities
                    // An empty tracker list means no other screen of the app is open, so it starts
                    // the entry point instead of opening the action here, leaving the stored
                    // action in PushActionHolder.
                    if (activities.isEmpty()) {
                        Logz.tag(TAG).info("首页未创建 开始跳转到首页! 在OnCreate()进行action处理")
                        NavigationHelper.navigateWithFlags("/app/entryPoint", true)
                    }
                    else {
                        Logz.tag(TAG).info("首页已经创建")
                        // When both holder slots are set, the pending (IM5) action is opened and
                        // the last action is not.
                        if (PushActionHolder.INSTANCE.getPendingAction() != null) {
                            ActionEngine.getInstance().openWithTitle(PushActionHolder.INSTANCE.getPendingAction(), this@NotifyDispatchActivity, "")
                        } else {
                            ActionEngine.getInstance().openWithTitle(PushActionHolder.INSTANCE.getLastAction(), this@NotifyDispatchActivity, "")
                        }
                    }
                }
                // The logging runs whenever the parsed bean is non-null, even if the bundle, action or
                // group id checks above failed; finish() runs in every case.
                PushLog.info("pushExtraBean=$pushExtraBean")
            }
            finish()
        }
        ActivityTraceHelper.exitOnCreate()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        ClickTracker.trackKeyDown(keyCode, NotifyDispatchActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        ActivityTraceHelper.enterOnRestart(NotifyDispatchActivity::class.java.name)
        super.onRestart()
        ActivityTraceHelper.exitOnRestart()
    }

    override fun onResume() {
        ActivityTraceHelper.enterOnResume(NotifyDispatchActivity::class.java.name)
        super.onResume()
        ActivityTraceHelper.exitOnResume()
    }

    override fun onStart() {
        TraceManager.getInstance().onActivityStart(NotifyDispatchActivity::class.java.name)
        super.onStart()
        ActivityTraceHelper.exitOnStart()

    }

    override fun onStop() {
        TraceManager.getInstance().onActivityStop(NotifyDispatchActivity::class.java.name)
        super.onStop()
    }
}
