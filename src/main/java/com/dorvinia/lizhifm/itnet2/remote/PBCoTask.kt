/*
 * Turns a callback-driven protobuf task into a coroutine result. sendAsync starts a timeout
 * coroutine, hands the task to ITNetSvcProxy and returns out. onTaskEnd or the timer then
 * completes out, and whichever acts first wins because both check isCompleted. sendAsync must run
 * before onTaskEnd, because onTaskEnd reads the lateinit timer.
 */
package com.dorvinia.lizhifm.itnet2.remote

import android.os.RemoteException
import com.google.protobuf.MessageLite
import com.dorvinia.lizhifm.itnet2.utils.NetContext
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Protobuf格式协经任务包装类
 *
 * Class PBCoTask
 * T: 请求消息
 * R: 响应消息
 */
open class PBCoTask<T : MessageLite.Builder, R : MessageLite.Builder>(request: T, resp: R) : PBTaskWrapper<T, R>(request, resp) {
   lateinit var timer: Job

   val out = CompletableDeferred<R>()

   @Throws(RemoteException::class)
   override fun onTaskEnd(taskId: Int, errType: Int, errCode: Int) {
      // A late end callback after the timeout has already failed out is ignored.
      if (out.isCompleted) {
         return
      }
      timer.cancel()
      // A taskId of -1 falls back to the wrapper's own id.
      val realTaskId = if (taskId == -1) getTaskId() else taskId
      val cmdId = getCmdId()
      NetUtil.logger.info("PTW.onTaskEnd: taskId={};cmdId={}, errType={}, errCode={}", realTaskId, cmdId,
         errType, errCode)

      // Success needs both codes to be zero. For example, errType 0 with errCode 5 still fails.
      if (errCode == 0 && errType == 0) {
         out.complete(getMResponse())
      } else {
         out.completeExceptionally(TaskException(realTaskId, cmdId, errType, errCode))
      }
   }

   /**
    * 发送任务(该任务经任务模块送出)
    *
    * @param timeout 任务总超时时间，如果任务提前结束，会立即取消定时器
    */
   suspend fun send(timeout: Long = 60 * 1000L): R {
      // await rethrows the TaskException from a failure or a timeout.
      return sendAsync(timeout).await()
   }

   /**
    * 发送任务(该任务经任务模块送出)
    *
    * @param timeout 任务总超时时间，如果任务提前结束，会立即取消定时器
    */
   fun sendAsync(timeout: Long = 60 * 1000L): Deferred<R> {
      // A "totalTimeout" property overrides the timeout argument.
      val totalTimeout = properties.getLong("totalTimeout", timeout)

      // 启动定时
      timer = NetContext.launch {
         delay(totalTimeout)

         // 已经完成了
         if (out.isCompleted) {
            return@launch
         }

         // 调用回调
         out.completeExceptionally(TaskException(getTaskId(), getCmdId(), 2, -1))

         // 取消任务
         ITNetSvcProxy.cancel(this@PBCoTask)
      }

      // 发送任务
      ITNetSvcProxy.send(this)
      return out
   }
}
