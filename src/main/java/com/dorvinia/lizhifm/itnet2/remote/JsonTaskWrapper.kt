/*
 * Converts a task's request and response between JSON objects and byte buffers. req2Buf lets the
 * subclass fill mRequest through onPreEncode, then serializes it to UTF-8 bytes. buf2Resp parses
 * the received bytes, stores the result in mResponse and returns the status from onPostDecode.
 */
package com.dorvinia.lizhifm.itnet2.remote

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.lizhifm.itnet2.utils.print.MemoryDump

/**
 * JSON格式的任务包装类
 *
 * Class JsonTaskWrapper
 */
abstract class JsonTaskWrapper(var mRequest: JsonObject, var mResponse: JsonObject) : AbstractTaskWrapper() {
   override fun buf2Resp(taskId: Int, buf: ByteArray, offset: Int, length: Int): Int {
      try {
         NetUtil.logger.debug("buf2Resp: taskId={};cmdId={}, [{}]", taskId, getCmdId(), MemoryDump.dumpHex(buf, 0, 16))
         val responseStr = String(buf, offset, length)

         val parser = JsonParser()
         val ele = parser.parse(responseStr)
         // A top-level value that is not a JSON object throws here and ends as -1.
         mResponse = ele.asJsonObject
         val status = onPostDecode(mResponse)

         return status
      } catch (e: Exception) {
         NetUtil.logger.warn("buf2Resp error!", e)
         return -1
      }
   }

   override fun req2Buf(taskId: Int): ByteArray {
      try {
         // The subclass must finish editing mRequest here, before it is serialized.
         onPreEncode(mRequest)
         val requestStr = mRequest.toString()

         val array = requestStr.toByteArray(charset("utf-8"))

         NetUtil.logger.debug("req2Buf: taskId={};cmdId={}, [{}]", taskId, getCmdId(), MemoryDump.dumpHex(array, 0, 16))

         return array
      } catch (e: Exception) {
         NetUtil.logger.warn("req2Buf Error!", e)
         // An empty array signals a failed encode.
         return ByteArray(0)
      }
   }

   abstract fun onPreEncode(request: JsonObject)
   abstract fun onPostDecode(response: JsonObject): Int
}
