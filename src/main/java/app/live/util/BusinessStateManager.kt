/*
 * Runs a business verification for whichever activity is resumed, covering it with a progress
 * dialog until the verifier reports through onError. Error type 2 invokes the caller's callback, 0
 * shows a tips dialog with the reported reason, and every other type shows an authorise prompt
 * that is given an AuthJoinRunnable. The shared currentDialog field holds only that progress
 * dialog, so a new request first dismisses any earlier one.
 */
package app.live.util

import app.dialog.ActivityDialog
import app.dialog.DialogHelper
import app.runtime.core.ActivityTracker

import authentication.AuthenticationManager

import com.alletec.redmarch.common.ui.activity.BaseActivity
import com.alletec.redmarch.live.R
import com.dorvinia.lizhifm.lzlogan.Logz

/**
 * auth the business state, if failed show the warn dialog
 */
object BusinessStateManager {
    var currentDialog: ActivityDialog? = null

    @JvmStatic
    fun requireLivePermission(tipsTitle: String, callback: (() -> Unit)?) {
        val activity = ActivityTracker.getInstance().resumedActivity
        // A null or non-BaseActivity resumed activity returns at once, so there is no dialog, no
        // verification and no callback.
        if (activity !is BaseActivity) {
            return
        }
        showRequestDialog(activity)
        AuthenticationManager.getInstance().startBusinessVerify(
            1,
            object : AuthenticationManager.VerifyErrorListener {
                override fun onError(errorType: Int, failedReason: String) {
                    // The progress dialog is dismissed before the failure is handled, so it
                    // doesn't sit under the dialog shown next.
                    dismissDialog()
                    handleFailure(activity, errorType, tipsTitle, failedReason, callback)
                }
            }
        )
    }

    private fun handleFailure(activity: BaseActivity, errorType: Int, tipsTitle: String, failedReason: String, callback: (() -> Unit)?) {
        when (errorType) {
            // Only this branch calls callback; a null callback makes it do nothing.
            2 -> {
                callback?.invoke()
            }
            0 -> {
                showFailDialog(activity, failedReason)
            }
            else -> {
                showAuthDialog(activity, tipsTitle)
            }
        }
    }

    private fun dismissDialog() {
        currentDialog?.dismiss()
        currentDialog = null
    }

    private fun showFailDialog(activity: BaseActivity, failedReason: String) {
        Logz.info("BusinessState.FIAL_EXIT failReason=$failedReason")
        activity.showDialog(activity.getString(R.string.live_tips_title), failedReason)
    }

    private fun showAuthDialog(activity: BaseActivity, tipsTitle: String) {
        activity.showPosiNaviDialog(
            activity.resources.getString(R.string.live_account_identity_dialog_title_please_autherize_first),
            tipsTitle,
            activity.resources.getString(R.string.live_account_identity_dialog_title_please_autherize_not_now),
            activity.resources.getString(R.string.live_account_identity_dialog_title_please_autherize_go_now),
            AuthJoinRunnable(activity)
        )
    }

    private fun showRequestDialog(activity: BaseActivity) {
        dismissDialog()
        // When the activity is destroyed, no progress dialog is created and currentDialog stays
        // null from dismissDialog.
        if (!activity.isDestroyed) {
            currentDialog = ActivityDialog(
                activity,
                DialogHelper.createProgressDefault(
                    activity,
                    R.style.CommonDialog,
                    activity.resources.getString(R.string.live_requesting_status),
                    true,
                    null
                )
            )
            currentDialog?.show()
        }
    }
}
