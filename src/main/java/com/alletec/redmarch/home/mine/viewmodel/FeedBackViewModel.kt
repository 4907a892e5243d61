/*
 * Sends a feedback request through PBCoTask, which pairs protobuf request and response builders.
 * sendRMFeedBack is the entry point that returns at once: it launches a coroutine in
 * viewModelScope and runs the suspending sendITNetRMFeedBack inside withCatch. That call has an
 * empty handler, so failures are dropped and the caller never receives the response.
 */
package com.alletec.redmarch.home.mine.viewmodel

import com.alletec.redmarch.RedMarchBusiness
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask

import androidx.lifecycle.viewModelScope

import app.data.livedata.LiveDataViewModel
import com.alletec.redmarch.base.coroutine.extend.withCatch
import app.util.PromptUtils
import net.torranor.HeadBuilder

import kotlinx.coroutines.launch

class FeedBackViewModel : LiveDataViewModel() {

    suspend fun sendITNetRMFeedBack(
            contact: String,
            comments: String,
            model: String
    ): RedMarchBusiness.ResponseRMFeedBack {
        val reqBuilder = RedMarchBusiness.RequestRMFeedBack.newBuilder()
        val respBuilder = RedMarchBusiness.ResponseRMFeedBack.newBuilder()
        val coTask = PBCoTask(reqBuilder, respBuilder)
        coTask.setOP(24598)
        // The request builder is filled here with the head from HeadBuilder, the contact, the
        // comments and the model.
        coTask.lazySetParam { requestBuilder ->
            val builder = requestBuilder
                    .setHead(HeadBuilder.buildHead())
                    .setContact(contact)
                    .setComments(comments)
            builder.model = model
        }
        // Suspends until the response arrives, then builds it.
        val response = coTask.sendAsync().await()
        val result = response.build()
        // A prompt from the server is shown only if the response carries one. The result is
        // returned, but sendRMFeedBack ignores it.
        if (result.hasPrompt()) {
            PromptUtils.getInstance().showPrompt(result.prompt)
        }
        return result
    }

    fun sendRMFeedBack(
            contact: String,
            comments: String,
            model: String
    ) {
        viewModelScope.launch {
            withCatch({ sendITNetRMFeedBack(contact, comments, model) }, {})
        }
    }
}
