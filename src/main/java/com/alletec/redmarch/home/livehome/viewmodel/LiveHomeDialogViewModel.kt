/*
 * Requests the home-page dialog from the server and publishes it through an UnPeekLiveData.
 * sendMarDialog launches a coroutine in viewModelScope that awaits requestMarDialog. Any exception
 * during the request is logged and becomes null, and then nothing is posted. A response, whatever
 * its rcode, is wrapped in DialogInfo and posted as a Repository success.
 */
package com.alletec.redmarch.home.livehome.viewmodel

import androidx.lifecycle.viewModelScope
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.alletec.redmarch.RedMarchBusiness
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import app.client.feature.home.live.data.model.DialogInfo
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask
import com.dorvinia.lizhifm.lzlogan.Logz
import kotlinx.coroutines.launch

/** 主页弹窗 */

class LiveHomeDialogViewModel : LiveDataViewModel() {

    /**
     * Lazy, so the LiveData is only created when mHomeDialogObservable is first read.
     */
    private val homeDialogObservableDelegate = lazy {
        getLiveDataWithOptions(
            DialogInfo::class.java,
            false,
            false,
            Int.MAX_VALUE
        )
    }


    private suspend fun requestMarDialog(): DialogInfo? {
        try {
            val reqBuilder = RedMarchBusiness.RequestRMDialog.newBuilder()
            val respBuilder = RedMarchBusiness.ResponseRMDialog.newBuilder()
            val task = PBCoTask(reqBuilder, respBuilder)
            task.setOP(24599)
            // RequestConfigurer fills in the request's head and business fields.
            task.lazySetParam(RequestConfigurer)
            val response: RedMarchBusiness.ResponseRMDialog.Builder =
                task.sendAsync().await()
            val dialog = response.getDialog()
            val rcode = response.rcode
            return DialogInfo(
                dialog,
                rcode
            )
        } catch (e: Exception) {
            Logz.tag("requestMarDialog").error(e.toString())
            return null
        }
    }

    fun sendMarDialog() {
        viewModelScope.launch {
            val dialog = requestMarDialog()
            dialog?.let {
                // Setting value directly is allowed here because viewModelScope runs on the main
                // dispatcher.
                mHomeDialogObservable.value = Repository.FACTORY.createSuccess(dialog)
            }
        }

    }

    /**
     * 主页弹窗
     */
    val mHomeDialogObservable: UnPeekLiveData<Repository<*>> by homeDialogObservableDelegate

}
