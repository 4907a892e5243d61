/*
 * Shows up to three top-ranked fan avatars in a live-room header, with a crown for the first, and
 * animates the container in and out. setFansList hides the crown and the second and third slots,
 * then reveals one slot per list entry and loads each cover with circular cropping. showEnterAnim
 * undoes what a previous exit left on the container and plays a staggered slide-in of the
 * children; showExitAnim fades and slides the whole container out, then hides it. The two init
 * flags let cancel calls run without forcing the lazy animators to be built.
 */
package com.alletec.redmarch.live.views.header

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.image.loader.ImageLoaderDelegate
import app.ui.view.ViewUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.alletec.redmarch.base.models.bean.base.Photo
import com.alletec.redmarch.live.R
import com.dorvinia.lizhifm.library.ImageLoaderOptions
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf
import kotlinx.android.synthetic.main.live_view_live_fans_rank.view.*

/**
 * 直播间粉丝排行榜容器
 */
class LiveFansLayout @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // Set inside the exitAnim initializer, so code can cancel the exit animation only when it
    // exists instead of creating it just to cancel it.
    private var isExitAnimInit: Boolean = false

    // Six keyframes over 800 ms, with each child's fade starting later: the crown and first avatar
    // are opaque by the third keyframe, the second avatar by the fourth, the third by the fifth
    // and the arrow only at the sixth.
    private val enterAnim by lazy {
        isEnterAnimInit = true
        val iconCrownAlpha = ObjectAnimator.ofFloat(iv_rank_crown, "alpha", 0f, 0.5f, 1f, 1f, 1f, 1f)
        val iconCrownTranslationY = ObjectAnimator.ofFloat(iv_rank_crown, "translationX", 20f, 15f, 10f, 5f, 0f, 0f)

        val iconRank0Alpha = ObjectAnimator.ofFloat(iv_rank0, "alpha", 0f, 0.5f, 1f, 1f, 1f, 1f)
        val iconRank0TranslationY = ObjectAnimator.ofFloat(iv_rank0, "translationX", 20f, 15f, 10f, 5f, 0f, 0f)

        val iconRank1Alpha = ObjectAnimator.ofFloat(iv_rank1, "alpha", 0f, 0f, 0.5f, 1f, 1f, 1f)
        val iconRank1TranslationY = ObjectAnimator.ofFloat(iv_rank1, "translationX", 20f, 20f, 13f, 6f, 0f, 0f)

        val iconRank2Alpha = ObjectAnimator.ofFloat(iv_rank2, "alpha", 0f, 0f, 0f, 0.5f, 1f, 1f)
        val iconRank2TranslationY = ObjectAnimator.ofFloat(iv_rank2, "translationX", 20f, 20f, 20f, 10f, 0f, 0f)

        val iconArrowAlpha = ObjectAnimator.ofFloat(tv_right_arrow, "alpha", 0f, 0f, 0f, 0f, 0.5f, 1f)

        AnimatorSet().apply {
            this.playTogether(iconCrownAlpha, iconCrownTranslationY,
                    iconRank0Alpha, iconRank0TranslationY,
                    iconRank1Alpha, iconRank1TranslationY,
                    iconRank2Alpha, iconRank2TranslationY,
                    iconArrowAlpha)
            this.duration = 800
            this.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator?) {
                    // Restores visibility at start, because a finished exit animation leaves the
                    // layout GONE.
                    visibility = View.VISIBLE
                }
            })
        }
    }
    private var isEnterAnimInit: Boolean = false

    private val exitAnim by lazy {
        isExitAnimInit = true
        // Animates the container itself rather than its children, so showEnterAnim must reset
        // alpha to 1 and translationX to 0 first.
        val alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        val translationX = ObjectAnimator.ofFloat(this, "translationX", 0f, 20f)
        AnimatorSet().apply {
            this.playTogether(alpha, translationX)
            this.duration = 800
            this.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    visibility = View.GONE
                }
            })
        }
    }

    // One shared options object for all three avatars; a failed load or a missing url shows the
    // default image.
    private val imageOptions by lazy {
        ImageLoaderOptions
                .Builder()
                .errorResId(R.drawable.img_default_lizhimei)
                .fallbackResId(R.drawable.img_default_lizhimei)
                .transformations(CenterCrop(), CircleCrop())
                .skipMemoryCache()
                .build()
    }

    init {
        View.inflate(context, R.layout.live_view_live_fans_rank, this)
    }

    fun showEnterAnim() {
        // Cancelling a running exit also calls its end listener, which sets GONE; the enter
        // animation's start listener then sets VISIBLE again.
        if (isExitAnimInit) exitAnim.cancel()
        translationX = 0f
        alpha = 1f
        enterAnim.start()
    }

    fun showExitAnim() {
        exitAnim.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels only the animators that were already built, so detaching never creates them.
        if (isEnterAnimInit) enterAnim.cancel()
        if (isExitAnimInit) exitAnim.cancel()
    }

    fun setFansList(list: MutableList<LZModelsPtlbuf.userPropRank>?) {
        // Resets the slots first, so a shorter list leaves no stale avatars; a two-entry list
        // after a three-entry one keeps the third slot hidden.
        iv_rank_crown.visibility = View.GONE
        iv_rank1.visibility = View.GONE
        iv_rank2.visibility = View.GONE
        // A null or empty list still shows the container, with the default image in the first slot
        // and no crown.
        if (list == null || list.isEmpty()) {
            iv_rank0.setStroke(0, 0)
            iv_rank0.setImageResource(R.drawable.img_default_lizhimei)
            visibility = View.VISIBLE
            return
        }

        if (list.isNotEmpty()) {
            val cover0 = Photo.getPbPhotoThumbUrl(list[0].userCover)
            ImageLoaderDelegate.getInstance().loadWithOptions(cover0, iv_rank0, imageOptions)
            iv_rank_crown.visibility = View.VISIBLE
        }

        // For a two-entry list this shows the crown and the first two avatars; the third slot
        // stays hidden.
        if (list.size > 1) {
            val cover1 = Photo.getPbPhotoThumbUrl(list[1].userCover)
            ImageLoaderDelegate.getInstance().loadWithOptions(cover1, iv_rank1, imageOptions)
            iv_rank1.visibility = View.VISIBLE
        }

        if (list.size > 2) {
            val cover2 = Photo.getPbPhotoThumbUrl(list[2].userCover)
            // Only the third avatar gets a 1 dp white border here.
            iv_rank2.setStroke(Color.WHITE, ViewUtils.dpToPx(1f))
            ImageLoaderDelegate.getInstance().loadWithOptions(cover2, iv_rank2, imageOptions)
            iv_rank2.visibility = View.VISIBLE
        }

        // Shows the container at once, with or without showEnterAnim.
        visibility = View.VISIBLE
    }
}
