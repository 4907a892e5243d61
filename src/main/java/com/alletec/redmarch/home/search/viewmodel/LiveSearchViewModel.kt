/*
 * Runs a paged live search and publishes loading, success and failure states on one LiveData.
 * searchKey keeps or clears the paging cursor (performanceId and extraData), posts a loading
 * state, then launches a coroutine that builds the request and calls getLiveSearchCards. On
 * success that method stores the cursor returned by the network, so the next non-refresh call
 * continues from it.
 */
package com.alletec.redmarch.home.search.viewmodel

import androidx.lifecycle.viewModelScope
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import app.search.model.ReqLiveSearchCardBean
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.alletec.redmarch.base.coroutine.extend.withCatch
import com.alletec.redmarch.home.network.ITNetHome
import com.dorvinia.lizhifm.lzlogan.Logz
import kotlinx.coroutines.launch

class LiveSearchViewModel : LiveDataViewModel() {

    /**
     * 直播搜索结果集合
     */
    val liveSearchLiveData: UnPeekLiveData<Repository<*>> by lazy {
        getLiveDataWithOptions(ReqLiveSearchCardBean::class.java, false, false, Int.MAX_VALUE)
    }

    /**
     * 直播搜索结果集合
     */
    private suspend fun getLiveSearchCards(req: ReqLiveSearchCardBean) {
        withCatch(
            {
                val result = ITNetHome.instance.sendITSearchLiveCards(req)
                // Saving the returned cursor here is what lets a later searchKey call with
                // freshType other than 1 ask for the next page.
                mPerformanceId = result.performanceId
                mExtraData = result.extraData
                Logz.tag("LiveHomeSearch").info("mPerformanceId = $mPerformanceId ")
                liveSearchLiveData.value = Repository.FACTORY.createSuccess(result)
                Logz.tag("LiveHomeSearch").info("通知了观察者")

            },
            {
                Logz.tag("LiveHomeSearch").info(this)
                // The failed state carries req.page, which holds the freshType given to searchKey.
                liveSearchLiveData.value = Repository.FACTORY.createFailed(req.page, null)
            }
        )
    }

    private var mPerformanceId: String = ""
    private var mExtraData: String = ""

    /**
     * 搜索直播相关数据
     * @param searchKey String 搜索关键字
     * @param freshType  1刷新
     */
    fun searchKey(freshType: Int,searchKey: String) {
        // A freshType of 1 clears performanceId and extraData so the request starts without the previous cursor;
        // other values keep them for paging.
        if (freshType == 1) {
            mPerformanceId = ""
            mExtraData = ""
        }
        // The loading state is set on the calling thread before the coroutine starts and carries
        // freshType.
        liveSearchLiveData.value = Repository.FACTORY.createLoading(freshType)
        viewModelScope.launch {
            val req = ReqLiveSearchCardBean()
            req.performanceId = mPerformanceId
            req.content = searchKey
            req.count = 10
            req.total = 6
            // page is simply the freshType value, so a refresh sends page 1.
            req.page = freshType
            req.extraData = mExtraData
            Logz.tag("LiveHomeSearch").info("searchKey req $req")
            getLiveSearchCards(req)
        }
    }


}
