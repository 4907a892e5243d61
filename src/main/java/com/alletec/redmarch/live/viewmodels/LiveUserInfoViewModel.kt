/*
 * Fetches a user's target info over the network and publishes the outcome as an ApiResult on one
 * live data holder, where observers see both the success and the error results.
 */
package com.alletec.redmarch.live.viewmodels

import androidx.lifecycle.viewModelScope
import com.alletec.redmarch.base.coroutine.extend.safeRequest
import com.alletec.redmarch.common.mvvm.viewmodel.ApiResult
import com.alletec.redmarch.common.mvvm.viewmodel.BaseViewModel
import com.alletec.redmarch.live.common.network.ITNetLiveUser
import com.alletec.redmarch.live.models.bean.ReqUserTargetInfo
import com.alletec.redmarch.live.models.bean.RespUserTargetInfo
import kotlinx.coroutines.launch

class LiveUserInfoViewModel :BaseViewModel(){
    val getUserTargetInfo by lazy { createLiveData(RespUserTargetInfo::class.java) }

    /**
     * Launches in viewModelScope, so the request is tied to this view model's lifetime, and the
     * returned Job lets callers cancel it.
     */
    fun requestUserTargetInfo(req: ReqUserTargetInfo)= viewModelScope.launch {
        safeRequest(
        {
            val resp= ITNetLiveUser.fetchUserTargetInfo(req)
            getUserTargetInfo.value= ApiResult.success(resp)
        },{
            // Wraps the lambda's receiver as the error result.
            getUserTargetInfo.value= ApiResult.error(this)
        }
    )
    }

}
