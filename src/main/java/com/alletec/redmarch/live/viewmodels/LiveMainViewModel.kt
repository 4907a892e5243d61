/*
 * Republishes header callbacks from the channel presenter as Repository-wrapped values on separate
 * UnPeekLiveData streams, and forwards context and exit requests to the enter view. setData must
 * run first: it stores the view and builds the presenter with this model as its header view. Until
 * then, getViewContext returns null and exitRoom, enterRoom and onQuit do nothing.
 */
package com.alletec.redmarch.live.viewmodels

import android.content.Context
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.alletec.redmarch.base.models.bean.BaseCallback
import com.alletec.redmarch.common.mvvm.viewmodel.BaseViewModel
import com.alletec.redmarch.common.mvvm.viewmodel.Repository
import com.alletec.redmarch.live.fChannel.bean.FChannelInfo
import com.alletec.redmarch.live.fChannel.bean.LiveHeaderInfo
import com.alletec.redmarch.live.fChannel.component.FChannelMainComponent
import com.alletec.redmarch.live.fChannel.presenter.FChannelEnterPresenter
import com.dorvinia.lizhifm.protocol.LZModelsPtlbuf
import base.utils.Logger

class LiveMainViewModel : BaseViewModel(), FChannelMainComponent.IHeaderView {
    val getFChannelInfo: UnPeekLiveData<Repository<out Any?>> by lazy { obtainLiveData(FChannelInfo::class.java) }
    val propRankIntroLiveData: UnPeekLiveData<Repository<out Any?>> by lazy { obtainLiveData(LZModelsPtlbuf.propRankIntro::class.java) }
    val liveHeaderInfoLiveData: UnPeekLiveData<Repository<out Any?>> by lazy { obtainLiveData(LiveHeaderInfo::class.java) }
    private var mIView: FChannelMainComponent.IEnterView? = null
    private var mEnterPresenter: FChannelEnterPresenter? = null

    override fun getViewContext(): Context? {
        return mIView?.getViewContext()
    }

    override fun exitRoom() {
        mIView?.exitRoom()
    }

    /**
     * Ban mode changes are not published to observers.
     */
    override fun onBanMode(banMode: Boolean) {
    }

    override fun onChannelInfo(channelInfo: FChannelInfo?, isEnter: Boolean) {
        // The entry flag is stamped onto the info before publishing, so observers can tell entry
        // from later updates; a null info is still published as an empty Repository.
        channelInfo?.isEnter = isEnter
        Logger.tag("FChannelHeader").log("onChannelInfo $channelInfo")

        getFChannelInfo.value = Repository.of(channelInfo)
    }

    override fun setFchannelPropRankIntro(propRankIntro: LZModelsPtlbuf.propRankIntro) {
        Logger.tag("FChannelHeader").log("setFchannelPropRankIntro!!!")

        propRankIntroLiveData.value = Repository.of(propRankIntro)
    }

    override fun onListener(info: LiveHeaderInfo) {
        liveHeaderInfoLiveData.value = Repository.of(info)
    }

    fun enterRoom(callback: BaseCallback<Long>) {
        mEnterPresenter?.enterRoom(callback)
    }

    fun onQuit() {
        mEnterPresenter?.onDestroy()
    }

    fun setData(iVew: FChannelMainComponent.IEnterView, channelId: Long) {
        mIView = iVew
        // Each call builds a new presenter for the given channel, replacing any earlier one.
        mEnterPresenter = FChannelEnterPresenter(channelId, this)
    }
}
