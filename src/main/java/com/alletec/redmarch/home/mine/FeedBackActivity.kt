/*
 * Collects a contact and a feedback text from the user, hands them with the device model to
 * FeedBackViewModel, and closes the screen. onCreate attaches three click listeners: submit, back,
 * and copy. The copy listener puts a fixed constant on the clipboard. Each listener brackets its
 * work between ClickTracker.onClickEnter and onClickExit, then reports the click to
 * SensorsDataAutoTrackHelper. The lifecycle overrides wrap their super calls with
 * ActivityTraceHelper or TraceManager calls, so each lifecycle step is timed from start to end.
 */
package com.alletec.redmarch.home.mine

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.alletec.redmarch.common.ui.activity.BaseActivity
import com.alletec.redmarch.home.R
import com.alletec.redmarch.home.mine.viewmodel.FeedBackViewModel

import app.util.ClipboardHelper
import app.util.StatusBarUtils
import app.lib.modules.util.common.IntentBuilder
import app.sdk.ClickTracker
import app.apm.trace.ActivityTraceHelper
import app.sdk.util.Keep2
import app.sdk.ActivityTrace
import app.sdk.TraceContext
import app.apm.engine.TraceManager

@Keep2
class FeedBackActivity : BaseActivity() {

    companion object {
        const val WEI_XIN_NUM = "example_wechat_id"

        /**
         * Launches this screen through an intent built by IntentBuilder for this class, with no
         * extras.
         */
        fun start(context: Context) {
            context.startActivity(IntentBuilder(context, FeedBackActivity::class.java).build())
        }
    }

    @JvmField
    var _nbs_trace: TraceContext? = null

    /**
     * The ViewModel is created lazily on the first submit click and is scoped to this activity by
     * ViewModelProvider(this).
     */
    private val feedBackViewModel by lazy { ViewModelProvider(this).get(FeedBackViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begins before super.onCreate so that the base class setup falls inside the
        // measured span. ActivityTraceHelper.onCreateEnd closes that span at the end of this
        // method.
        ActivityTrace.startTracing(FeedBackActivity::class.java.name)
        super.onCreate(savedInstanceState)
        StatusBarUtils.initStatusBar(this)
        StatusBarUtils.setStatusBarColor(this, com.alletec.redmarch.common.R.color.white)
        // The views below are looked up in this layout, so listeners must be attached after
        // setContentView or the lookups return null.
        setContentView(R.layout.home_mine_feedback_activity)

        findViewById<View>(R.id.home_feed_back_submit_tv).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                ClickTracker.onClickEnter(view, this)
                // Both fields are read when the click happens, and the text is passed on
                // unchecked, so empty fields are sent as empty strings. Build.MODEL supplies the
                // device model.
                feedBackViewModel.sendRMFeedBack(findViewById<EditText>(R.id.home_feed_back_contact_et).text.toString(),
                        findViewById<EditText>(R.id.home_feed_back_content_et).text.toString(), Build.MODEL)
                // The success toast and finish() run right after the send is launched, without
                // waiting for the server to answer. The request itself runs in the ViewModel's
                // viewModelScope.
                Toast.makeText(this@FeedBackActivity, resources.getString(R.string.home_mine_feedback_submit_success), Toast.LENGTH_SHORT).show()
                finish()
                ClickTracker.onClickExit()
                // The Sensors Data report comes after onClickExit in all three listeners.
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        findViewById<View>(R.id.icon_back_aboutus).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                ClickTracker.onClickEnter(view, this)
                finish()
                ClickTracker.onClickExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        findViewById<View>(R.id.home_feed_back_copy_tv).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                ClickTracker.onClickEnter(view, this)
                copyWeiXinNum()
                ClickTracker.onClickExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
        ActivityTraceHelper.onCreateEnd()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key code is recorded first, and the default handling still runs, so Back keeps its
        // normal behaviour.
        ClickTracker.onKeyDown(keyCode, FeedBackActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    private fun copyWeiXinNum() {
        // Only copies the constant to the clipboard. No confirmation is shown here.
        ClipboardHelper.copyText(this, WEI_XIN_NUM)
    }

    override fun onRestart() {
        ActivityTraceHelper.onRestartBegin(FeedBackActivity::class.java.name)
        super.onRestart()
        ActivityTraceHelper.onRestartEnd()
    }

    override fun onResume() {
        ActivityTraceHelper.onResumeBegin(FeedBackActivity::class.java.name)
        super.onResume()
        ActivityTraceHelper.onResumeEnd()
    }

    override fun onStart() {
        // Start and stop are reported to TraceManager before the matching super call. Only onStart
        // also closes a span afterwards.
        TraceManager.getInstance().activityStarted(FeedBackActivity::class.java.name)
        super.onStart()
        ActivityTraceHelper.onStartEnd()
    }

    override fun onStop() {
        TraceManager.getInstance().activityStopped(FeedBackActivity::class.java.name)
        super.onStop()
    }
}
