package com.dorvinia.lizhifm.kit.base.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dorvinia.lizhifm.kit.base.bean.Conversation

/**
 * The rows of the conversation list. updateEvent tells the list how its rows changed: the status,
 * the first position and the number of rows.
 */
class ConversationViewModel : ViewModel() {
    class Update(val status: UpdateStatus, val position: Int, val count: Int)

    private val data = ArrayList<Conversation>()
    val updateEvent = MutableLiveData<Update>()

    fun getData(): MutableList<Conversation> = data

    fun setData(list: List<Conversation>) {
        data.clear()
        data.addAll(list)
        updateEvent.value = Update(UpdateStatus.REFRESH, 0, data.size)
    }

    fun replaceData(list: List<Conversation>) = setData(list)

    fun addData(list: List<Conversation>) {
        val start = data.size
        data.addAll(list)
        updateEvent.value = Update(UpdateStatus.ADD, start, list.size)
    }

    fun insertItem(index: Int, conversation: Conversation) {
        data.add(index, conversation)
        updateEvent.value = Update(UpdateStatus.INSERT, index, 1)
    }

    fun updateItem(index: Int, conversation: Conversation) {
        data[index] = conversation
        updateEvent.value = Update(UpdateStatus.CHANGE, index, 1)
    }

    /** Removes the row of the conversation's target. */
    fun removeItem(conversation: Conversation) {
        val index = data.indexOfFirst { it.targetId == conversation.targetId }
        if (index >= 0) {
            data.removeAt(index)
            updateEvent.value = Update(UpdateStatus.REMOVE, index, 1)
        }
    }
}
