/*
 * Loads recommended live media cards and publishes loading, success or failure to one live data
 * that the screen observes. loadFlowList posts loading, then builds a request from the performance
 * id and timestamp returned by the last successful response; on success those two values are
 * replaced, while a failure leaves them unchanged.
 */
package com.alletec.redmarch.home.livehome.viewmodel

import androidx.lifecycle.viewModelScope
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.alletec.redmarch.base.coroutine.extend.withCatch
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import app.client.feature.home.live.data.model.LiveMediaCard
import app.client.feature.home.live.data.model.RecommendLiveFlow
import app.client.feature.home.live.data.model.ReqRecommendLiveMediaCardsBean
import com.alletec.redmarch.home.network.ITNetHome
import com.dorvinia.lizhifm.lzlogan.Logz
import kotlinx.coroutines.launch

class LiveHomeInfoListViewModel:LiveDataViewModel(){
    /**
     * Starts at zero and empty, and changes only on success, so a failed load is retried with the
     * same values.
     */
    private var mTimeStamp:Int=0
    private var mPerformanceId:String=""

    val liveMediaCardLiveData: UnPeekLiveData<Repository<out Any?>> by lazy {
        getLiveDataWithOptions(
            RecommendLiveFlow::class.java, false, false, Int.MAX_VALUE
        )
    }

    private suspend fun getRecommendLiveMediaCards(req:ReqRecommendLiveMediaCardsBean){
        withCatch({
            val f=ITNetHome.instance.sendITRecommendLiveMediaCards(req)
            // Stored before success is posted, so a load started by an observer already sends the
            // new values.
            mPerformanceId=f.performanceId
            mTimeStamp=f.timeStamp
            Logz.tag("LiveHome").debug("mPerformanceId = $mPerformanceId mTimeStamp = $mTimeStamp")
            liveMediaCardLiveData.setValue(Repository.FACTORY.createSuccess(f))
            Logz.tag("LiveHome").debug("通知了观察者")
        },{
            Logz.tag("LiveHome").error(this)
            // The fresh type is echoed so observers can tell which load failed.
            liveMediaCardLiveData.setValue(Repository.FACTORY.createFailed(req.freshType,this.message))
        })
    }

    fun loadFlowList(freshType:Int){
            // setValue is synchronous and belongs on the main thread, so loading reaches observers
            // before the coroutine starts.
            liveMediaCardLiveData.setValue(Repository.FACTORY.createLoading(freshType))
            viewModelScope.launch {
                val req=ReqRecommendLiveMediaCardsBean()
                req.run {
                    this.freshType=freshType
                    performanceId=this@LiveHomeInfoListViewModel.mPerformanceId
                    timeStamp=this@LiveHomeInfoListViewModel.mTimeStamp
                }
                Logz.tag("LiveHome").debug("loadFlowList req $req")
                getRecommendLiveMediaCards(req)
            }
    }

    fun reportDataClick(position: Int, liveMediaCard: LiveMediaCard){

    }
}
