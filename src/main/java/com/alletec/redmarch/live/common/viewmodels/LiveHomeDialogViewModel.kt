/*
 * Fetches a dialog for a channel over a protobuf coroutine task and publishes it through a
 * LiveData observable. sendMarDialog launches requestMarDialog in viewModelScope, which builds the
 * request, fills it lazily with ChannelIdRequestFiller, awaits the response and wraps its dialog
 * and rcode in a MarDialog. Any exception is logged and yields null, so nothing is published.
 */
package com.alletec.redmarch.live.common.viewmodels

import androidx.lifecycle.viewModelScope
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.alletec.redmarch.RedMarchBusiness
import app.data.livedata.LiveDataViewModel
import app.data.livedata.Repository
import com.alletec.redmarch.live.common.bean.MarDialog
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask
import com.dorvinia.lizhifm.lzlogan.Logz
import kotlinx.coroutines.launch

class LiveHomeDialogViewModel : LiveDataViewModel() {
    /**
     * Built on first read of mHomeDialogObservable, which delegates to this lazy.
     */
    private val homeDialogObservableLazy =
        lazy { getLiveDataWithOptions(MarDialog::class.java, false, false, Int.MAX_VALUE) }

    private suspend fun requestMarDialog(channelId: Long): MarDialog? {
        return try {
            val reqBuilder = RedMarchBusiness.RequestRMDialog.newBuilder()
            val respBuilder = RedMarchBusiness.ResponseRMDialog.newBuilder()
            val coTask = PBCoTask(reqBuilder, respBuilder)
            coTask.setOP(24599)
            coTask.lazySetParam(ChannelIdRequestFiller(channelId))
            val fromResp = coTask.sendAsync().await()
            val dialog = fromResp.dialog
            val rcode = fromResp.rcode
            MarDialog(dialog, rcode)
        } catch (e: Exception) {
            Logz.tag("requestMarDialog").error(e.toString())
            null
        }

    }

    fun sendMarDialog(channelId: Long) {
        viewModelScope.launch {
            // A null result from a failed request skips the update, so observers keep the previous
            // value.
            requestMarDialog(channelId)?.let {
                mHomeDialogObservable.value = Repository.success(it)
            }
        }
    }

    val mHomeDialogObservable: UnPeekLiveData<Repository<out Any?>> by homeDialogObservableLazy
}
