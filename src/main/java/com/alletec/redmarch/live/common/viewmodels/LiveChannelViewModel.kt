package com.alletec.redmarch.live.common.viewmodels

import android.view.View
import androidx.lifecycle.ViewModel
import app.data.livedata.Repository
import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Hands the seat panel's view, built by FChannelFragmentPresenter, to the live room fragment that
 * shows it.
 */
class LiveChannelViewModel : ViewModel() {
    val panelLiveData: UnPeekLiveData<Repository<View>> = UnPeekLiveData()
}
