package com.dorvinia.lizhifm.kit.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorvinia.lizhifm.kit.base.bean.ChatMessage

/**
 * The messages of the open chat, oldest first. changeEvent gives the position of a changed row,
 * or -1 when the list changed as a whole.
 */
class ChatViewModel : ViewModel() {
    private val data = ArrayList<ChatMessage>()
    val changeEvent = MutableLiveData<Int>()
    private val itemClickEvent = MutableLiveData<Boolean>()

    fun getData(): MutableList<ChatMessage> = data

    fun getItemClickEvent(): MutableLiveData<Boolean> = itemClickEvent

    fun setData(messages: List<ChatMessage>) {
        data.clear()
        data.addAll(messages)
        changeEvent.value = -1
    }

    fun addMessage(message: ChatMessage) {
        data.add(message)
        changeEvent.value = -1
    }

    fun updateMessage(position: Int, message: ChatMessage) {
        data[position] = message
        changeEvent.value = position
    }
}
