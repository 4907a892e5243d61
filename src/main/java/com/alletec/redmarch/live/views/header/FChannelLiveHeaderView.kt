/*
 * Shows a channel's live header: cover image, name, tag and ID, follow and detail buttons, and a
 * live-status dot with a status or listener-count line. The host pushes data in through
 * setUserInfo, renderLiveStatusText and updateRtcPlayerState. The last two share the stored
 * LiveTimeWindow: render replaces it, the player update only flips its isEnabled flag, and both
 * then redraw through refreshLiveStatusView. Taps on the detail button, follow area or cover open
 * the action stored in the session, and the follow button calls the host's callback.
 */
package com.alletec.redmarch.live.views.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alletec.redmarch.base.models.bean.action.Action
import com.alletec.redmarch.common.ui.widget.IconFontTextView
import com.alletec.redmarch.common.ui.widget.MarqueeControlTextView
import com.alletec.redmarch.common.ui.widget.ShapeTextView
import com.alletec.redmarch.common.utils.LeftCornerTransformation
import com.alletec.redmarch.live.R
import com.dorvinia.lizhifm.lzlogan.Logz

import app.action.ActionEngine
import app.view.ext.ViewUtilsKt.dp2px
import app.util.LiveImageLoader
import com.dorvinia.lizhifm.library.ImageLoaderOptions
import live.channel.model.ChannelInfo
import live.channel.model.LiveTimeWindow
import live.fchannel.FChannelSession
import app.core.NetworkUtils
import common.util.StringUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * Every constructor ends in initView, so the layout is inflated and the listeners are wired before
 * the host can call any update method.
 */
class FChannelLiveHeaderView : FrameLayout {
    constructor(context: Context) : super(context) {
        initView(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs, defStyleAttr)
    }


    fun initView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // Inflating with this as root attaches the layout's views to this frame, which is why the
        // later findViewById calls succeed.
        View.inflate(context, R.layout.live_view_fchannel_header, this)
        initClickListeners()
    }

    private fun initClickListeners() {
        // The follow button only forwards to onFollowFun, and the other three views share the
        // detail action.
        findViewById<ShapeTextView>(R.id.fchannel_to_follow).setOnClickListener {
            toFollow()
        }

        findViewById<IconFontTextView>(R.id.fchannel_to_detail).setOnClickListener {
            detailOnClick()
        }

        findViewById<FrameLayout>(R.id.fl_follow).setOnClickListener {
            detailOnClick()
        }


        findViewById<ImageView>(R.id.live_jockey_img).setOnClickListener {
            detailOnClick()
        }
    }

    /**
     * The session id holds a JSON action rather than a plain id. An empty id does nothing, and
     * JSON that fails to parse is logged, so a tap never crashes the view.
     */
    private fun detailOnClick() {
        if (StringUtils.isEmpty(FChannelSession.getInstance().sessionId)) {
            return
        }
        try {

            // If parseJson returns null, run is skipped and nothing opens. Otherwise the action
            // opens with an empty title.
            Action.parseJson(JSONObject(FChannelSession.getInstance().sessionId), null)?.run {
                ActionEngine.getInstance().openWithTitle(this, context, "")
            }
        } catch (e: JSONException) {
            Logz.tag("FChannelHeader").error(e)
        }
    }


    /**
     * Set by the host. While it is null, tapping follow does nothing.
     */
    var onFollowFun: (() -> Unit)? = null

    /**
     * Holds the last window given to renderLiveStatusText. While it is null, player updates are
     * dropped and no status is drawn.
     */
    private var headerInfo: LiveTimeWindow? = null

    private fun toFollow() {
        onFollowFun?.invoke()
    }

    fun renderLiveStatusText(info: LiveTimeWindow) {
        // Carries the player flag over from the previous window, so new data does not reset it.
        // The first window always starts as false, and a player update sent before any window
        // exists is lost.
        info.isEnabled = headerInfo?.isEnabled ?: false
        headerInfo = info
        Logz.tag("FChannelHeader").info("renderLiveStatusText  info = $info")
        refreshLiveStatusView()
    }

    /**
     * 播放器状态更新
     */
    fun updateRtcPlayerState(isRtcPlayerStateNormal: Boolean) {
        // This changes the stored window in place. When nothing is stored, the assignment is
        // skipped and the refresh returns early.
        headerInfo?.isEnabled = isRtcPlayerStateNormal
        Logz.tag("FChannelHeader").info("renderLiveStatusText  isRtcPlayerStateNarmal = $isRtcPlayerStateNormal")
        refreshLiveStatusView()
    }

    private fun updatePersonNumView(listeners: Long, totalListeners: Long) {
        val statusView = findViewById<TextView>(R.id.live_status_and_num)
        // The string resource takes the two counts already formatted by StringUtils.formatCount.
        val hotCount = String.format(
            resources.getString(R.string.live_channel_eight_live_person_num),
            StringUtils.formatCount(listeners),
            StringUtils.formatCount(totalListeners)
        )
        statusView.text = hotCount
    }

    private fun refreshLiveStatusView() {
        // Returns when headerInfo is null or isInvalid is true, since != false only passes for an
        // explicit false.
        if (headerInfo?.isInvalid != false) { // 数据不对或者暂无直播时，直接不显示直播状态
            return
        }
        // The dot is shown for any valid window. For a level other than -1 or 1, it keeps whatever
        // background it already had.
        findViewById<View>(R.id.live_status_icon).visibility = View.VISIBLE
        Logz.tag("FChannelHeader").info("ConnectivityUtils.isConnect(context) = ${NetworkUtils.isConnect(context)}")
        Logz.tag("FChannelHeader").info("isRtcPlayerStateNormal = ${headerInfo!!.isEnabled}")
        // -1 为结束，1 为直播中，其它值不更新状态
        when (headerInfo!!.level) {
            -1 -> {
                findViewById<View>(R.id.live_status_icon).background = ContextCompat.getDrawable(
                    context,
                    R.drawable.common_shape_fe5353_oval
                )
                findViewById<TextView>(R.id.live_status_and_num).text =
                    resources.getString(R.string.live_is_end)
            }
            1 -> {
                // Even at level 1, with no network or with the player flag false, the line reads
                // as connecting with the red dot.
                if (!NetworkUtils.isConnect(context) || !headerInfo!!.isEnabled) { // 未播、未网络连接
                    findViewById<TextView>(R.id.live_status_and_num).text =
                        resources.getString(R.string.live_connectting)
                    findViewById<View>(R.id.live_status_icon).background = ContextCompat.getDrawable(
                        context,
                        R.drawable.common_shape_fe5353_oval
                    )
                } else {

                    // 直播中状态
                    updatePersonNumView(headerInfo!!.beginTime, headerInfo!!.endTime)
                    findViewById<View>(R.id.live_status_icon).background = ContextCompat.getDrawable(
                        context,
                        R.drawable.common_shape_50e3c2_oval
                    )
                }
            }
        }

        // This runs after the level branch. When the session is not queueing, it replaces whatever
        // that branch set with the counts and the red dot, at any level.
        if (!FChannelSession.getInstance().isQueueing) {
            updatePersonNumView(headerInfo!!.beginTime, headerInfo!!.endTime)
            findViewById<View>(R.id.live_status_icon).background = ContextCompat.getDrawable(
                context,
                R.drawable.common_shape_fe5353_oval
            )
        }
    }

    /**
     * Built on first use from the view's context with a 5dp radius, then reused for every cover
     * load.
     */
    private val leftCornerTransformationLazy by lazy { LeftCornerTransformation(context, dp2px(5f).toFloat()) }


    private fun setUser(channelInfo: ChannelInfo?) {
        // A null channel skips the load, so the previous cover or placeholder stays.
        channelInfo?.run {
            LiveImageLoader.newBuilder()
                .setUrl(logo)
                .centerCrop()
                .diskCacheStrategy(ImageLoaderOptions.DiskCacheStrategy.All)
                .transformations(leftCornerTransformationLazy)
                .placeholder(R.drawable.common_item_default_cover)
                .into(findViewById<ImageView>(R.id.live_jockey_img))
        }
    }

    private fun setUserName(channelInfo: ChannelInfo?) {
        // A null channel or name clears the title to an empty string instead of leaving the old
        // text.
        val name = channelInfo?.name ?: ""
        findViewById<MarqueeControlTextView>(R.id.live_head_name).text = name
        findViewById<TextView>(R.id.live_fm_tag).text = channelInfo?.tag
        findViewById<TextView>(R.id.live_fm_number).text = "ID:" + channelInfo?.band.toString()
    }

    /**
     * 只设置关注按钮消失 和 详情按钮出现
     */
    fun hideToFollow() {
        // Follow and detail are kept mutually exclusive: this pair and showToFollow each show one
        // button and remove the other from layout with GONE.
        findViewById<ShapeTextView>(R.id.fchannel_to_follow).visibility = View.GONE
        findViewById<IconFontTextView>(R.id.fchannel_to_detail).visibility = View.VISIBLE
    }

    fun showToFollow() {
        findViewById<ShapeTextView>(R.id.fchannel_to_follow).visibility = View.VISIBLE
        findViewById<IconFontTextView>(R.id.fchannel_to_detail).visibility = View.GONE
    }

    fun setUserInfo(channelInfo: ChannelInfo?) {
        // Text fields update first, then the cover load starts. Both accept null.
        setUserName(channelInfo)
        setUser(channelInfo)
    }

}
