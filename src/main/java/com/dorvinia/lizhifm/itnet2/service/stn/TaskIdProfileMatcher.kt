/*
 * Predicate that matches a TaskProfile whose task id, widened to Long, equals the given id.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

/**
 * 根据任务Id 判断是否和参数TaskProfile 的TaskId 是否相等
 *
 */
internal class TaskIdProfileMatcher(private val taskId: Long) : (TaskProfile) -> Boolean {
    override fun invoke(profile: TaskProfile): Boolean {
        return taskId == profile.task.taskId.toLong()
    }
}
