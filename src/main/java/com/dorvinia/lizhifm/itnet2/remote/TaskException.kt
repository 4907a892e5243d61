package com.dorvinia.lizhifm.itnet2.remote

/**
 * A task that ended without its answer: errType 2 for a timeout or a local failure, else the
 * network layer's error type and code.
 */
class TaskException(val taskId: Int, val cmdId: Int, val errType: Int, val errCode: Int) :
    Exception("task $taskId op $cmdId failed: errType=$errType errCode=$errCode")
