package com.alletec.redmarch.login.presenter

import androidx.lifecycle.ViewModel
import app.data.livedata.Repository
import com.kunminx.architecture.ui.callback.UnPeekLiveData

/**
 * Shared by LoginActivity and its login fragments: a fragment posts the page to show (an
 * AuthState with state 0, 1 or 2 and the phone number) and the activity swaps the page.
 */
class LoginViewModel : ViewModel() {
    val fragmentChangeLiveData = UnPeekLiveData<Repository<out Any>>()
}
