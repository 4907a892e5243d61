/*
 * A predicate that matches a TaskProfile whose task has the given taskId.
 */
package com.dorvinia.lizhi.sdk.network.http.manager

import com.dorvinia.socket.network.task.TaskProfile

class StopTaskProfileFilter(private val taskId: Long) : (TaskProfile) -> Boolean {
    override fun invoke(taskProfule: TaskProfile): Boolean {
        return taskId == taskProfule.task.taskId
    }
}
