/*
 * Serves as the base for the login fragments. It gives them the LoginViewModel shared with the
 * hosting activity and the phone number passed in their arguments. It also provides an 11-digit
 * format check and builds the agreement line, whose two clickable ranges open the service and
 * privacy URLs from ServerConfig. Subclasses supply their layout through getSubLayoutId.
 */
package com.alletec.redmarch.login.views.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.model.ServerConfig
import app.ui.fragment.BaseFragment
import app.util.LinkRouter
import com.alletec.redmarch.login.R
import com.alletec.redmarch.login.presenter.LoginViewModel
import java.util.regex.Pattern

abstract class BaseLoginFragment : BaseFragment() {

    /**
     * The lazy block runs on first access; if the fragment is not attached then, it yields null,
     * and lazy keeps that null for later calls.
     */
    protected val loginViewModel by lazy {
        activity?.let {
            ViewModelProvider(it)[LoginViewModel::class.java]
        }
    }

    var phoneNum: String? = ""
    /**
     * Only an exact full match passes, since matches() checks the whole input: "12345678901" gives
     * true, while "1234567890" (10 digits), "123-4567-8901" and null give false.
     */
    fun checkPhoneFormat(phoneStr: CharSequence?): Boolean {
        phoneStr?.let {
            return PATTERN.matcher(it).matches()
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments bundle this becomes null; with a bundle lacking the key it becomes the
        // empty string.
        phoneNum = arguments?.getString(PHONE_NUM_KEY, "")
    }

    fun getBottomLineBuilder(): SpannableStringBuilder { //设置下方文案以及标记
        val totals = getString(R.string.login_agreement_tips)
        val builder = SpannableStringBuilder(totals)
        // The offsets 0–7, 8–13 and 14–19 are end-exclusive character positions in
        // login_agreement_tips, so any change to that text's wording needs matching changes here.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#80000000")), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //内部实现了单击事件和背景色的更新，此处直接设置颜色为链接色
        builder.setSpan(object : ClickableSpan() {
            // The URL is looked up at click time, so nothing opens if the config or URL is null or
            // the fragment has no context.
            override fun onClick(widget: View) {
                val data = ServerConfig.getInstance().mineConfig
                val url = data?.serviceProtocol
                context?.let {
                    if (url != null) {
                        LinkRouter.open(it, url)
                    }
                }
                if (widget is TextView) {
                    // Setting the highlight color to fully transparent stops the tapped text from
                    // showing the selection highlight.
                    widget.highlightColor = 0x00000000
                }
            }

            // Replaces the default link look with a fixed color and no underline; a separate
            // underline span is added on the same range below.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = Color.parseColor("#b3000000")
            }
        }, 8, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#b3000000")), 8, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(UnderlineSpan(), 8, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //内部实现了单击事件和背景色的更新，此处直接设置颜色为链接色
        builder.setSpan(object : ClickableSpan() {
            // Does the same as the first link but opens privateProtocol for the 14–19 range.
            override fun onClick(widget: View) {
                val data = ServerConfig.getInstance().mineConfig
                val url = data?.privateProtocol
                context?.let {
                    if (url != null) {
                        LinkRouter.open(it, url)
                    }
                }
                if (widget is TextView) {
                    widget.highlightColor = 0x00000000
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = Color.parseColor("#b3000000")
            }
        }, 14, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        //设置样式，增加下划线和前景色
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#b3000000")), 14, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(UnderlineSpan(), 14, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    companion object {
        const val PHONE_NUM_KEY = "phone_num"
        const val FRAGMENT_STATE_1 = 1
        const val FRAGMENT_STATE_2 = 2
        const val FRAGMENT_STATE_3 = 3

        val PATTERN = Pattern.compile("\\d{11}")
    }

    /**
     * Each subclass supplies its own layout through getSubLayoutId.
     */
    override fun getLayoutId(): Int {
        return getSubLayoutId()
    }

    abstract fun getSubLayoutId(): Int

}
