/*
 * Reacts when the payment app for a platform is missing. For WEIXIN it shows a short toast. For
 * ALIPAY it shows a dialog offering to install, and confirming opens a fixed web address through
 * an ACTION_VIEW intent. Any other platform is ignored.
 */
package com.zentezo.component.cashier.delegate

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.zentezo.component.cashier.R
import app.cashier.util.CashierLogger
import com.zentezo.component.cashier.interfaces.AppNotFoundAction

class DefaultAppNotFoundAction : AppNotFoundAction {

    override fun onAppNotFound(context: Context, platform: CashierPlatform) {
        CashierLogger.debug("onAppNotFound")
        when (platform) {
            CashierPlatform.WEIXIN ->{
                Toast.makeText(context, context.getString(R.string.cashier_not_found_wechat_app), Toast.LENGTH_SHORT).show()
            }
            CashierPlatform.ALIPAY ->{
                AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.cashier_not_found_alipay_app))
                        .setPositiveButton(context.getString(R.string.cashier_button_install_now)) { _, _ ->
                            val uri = Uri.parse("https://d.alipay.com")
                            // startActivity can throw, for example when no installed app handles
                            // the view intent. The exception is logged and the not-found message
                            // is shown as a toast instead, so the tap never crashes.
                            try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                            } catch (ex: Exception) {
                                CashierLogger.logException(ex)
                                Toast.makeText(context, context.getString(R.string.cashier_not_found_alipay_app), Toast.LENGTH_SHORT).show()
                            }
                        }
                        .setNegativeButton(context.getString(R.string.cashier_button_cancel), null).show()
            }
            else -> {
            }
        }
    }
}
