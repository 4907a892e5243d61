/*
 * Provides a process-wide coroutine scope plus shared socket and HTTP helpers for networking code.
 * The scope pairs a supervisor job with a handler that only logs uncaught coroutine exceptions.
 * TCP connects and UDP binds go through a factory on a primary selector manager, and switch to a
 * second factory on a backup selector manager only when the primary selector is closed. The three
 * blocking HTTP helpers share one lazily built OkHttp client and return the body only for status
 * 200. Any other status is turned into an exception by the factory, and an IOException becomes a
 * ShortLinkTimeoutException with code -1.
 */
package com.dorvinia.lizhifm.itnet2.utils

import com.dorvinia.socket.network.http.ShortLinkExceptionFactoty
import com.dorvinia.socket.network.http.ShortLinkTimeoutException
import com.dorvinia.lizhifm.itnet2.utils.NetUtil.logger
import io.ktor.network.selector.ActorSelectorManager
import io.ktor.network.sockets.BoundDatagramSocket
import io.ktor.network.sockets.Socket
import java.io.IOException
import java.net.InetSocketAddress
import java.net.SocketException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object NetContext : CoroutineScope {


    const val PARALLEL_DELAY_GAP = 4 * 1000L

    /**
     * Installed in coroutineContext below, so an uncaught exception from a coroutine launched in
     * this scope is logged as a warning instead of reaching the thread's default handler.
     */
    private val mCoHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            logger.warn("CoroutineException:", exception)
        }
    }

    private val selectorManager: ActorSelectorManager by lazy {
        return@lazy createSelectorManager()
    }

    private val selectorManagerBackUp: ActorSelectorManager by lazy {
        return@lazy createSelectorManagerBackUp()
    }

    val okHttpClient: OkHttpClient by lazy {
        return@lazy createOkHttpClient()
    }


    /**
     * Passing selectorManager here reads the lazy property during object initialisation, so the
     * primary selector manager is built as soon as NetContext is first touched. The same holds for
     * the backup on the next line.
     */
    private val factory = ASocketFactory(selectorManager, 30)

    private val factoryBackUp = ASocketFactory(selectorManagerBackUp, 30)

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings or the scope itself.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + mCoHandler

    /**
     * 建立TCP连接，主selector已关闭时改用备份selector
     */
    suspend fun connectTcpSocket(address: InetSocketAddress): Socket {
        // Only ClosedSelectorException triggers the backup. Other failures propagate unchanged,
        // and if the backup selector is also closed, its exception escapes to the caller.
        try {
            //尝试用主selector建立连接
            return factory.connect(address)
        } catch (ex: java.nio.channels.ClosedSelectorException) {
            logger.warn("connectTcpSocket error", ex)
            //主selector已关闭，改用备份selector建立连接
            return factoryBackUp.connect(address)
        }
    }


    /**
     * 创建UDP socket，主selector已关闭时改用备份selector
     */
    @Throws(SocketException::class)
    suspend fun createUdpSocket(): BoundDatagramSocket {
        // Same fallback rule as connectTcpSocket, applied to binding a datagram socket.
        try {
            //尝试用主selector创建
            return factory.bind()
        } catch (ex: java.nio.channels.ClosedSelectorException) {
            logger.warn("createUdpSocket error", ex)
            //主selector已关闭，改用备份selector创建
            return factoryBackUp.bind()
        }
    }


    /**
     * 普通的HTTP GET请求，返回响应体字符串
     */
    fun getForString(url: String, headers: Map<String, String>? = null): String {
        // Each map entry becomes one header added with addHeader, so an existing header of the
        // same name is not replaced.
        val request = Request.Builder().also {
            it.url(url)
            headers?.keys?.forEach { key ->
                it.addHeader(key, headers[key])
            }
        }.get()
            .build()
        try {
            val response = okHttpClient.newCall(request).execute()
            // Only exactly 200 counts as success; for example, a 204 or 301 still goes to the
            // exception branch.
            if (response?.code() == 200) {
                // string() reads the whole body into memory and releases the response.
                return response.body()!!.string()
            } else {
                response.close()
                // The thrown exception is caught by the generic catch below, logged, and rethrown,
                // unless its type extends IOException, in which case it becomes a
                // ShortLinkTimeoutException.
                throw ShortLinkExceptionFactoty.INSTANCE.getException(response.code(), response.message())
            }
        } catch (ex: IOException) {
            logger.warn("itnet-okhttp-IOException", ex)
            // Connection, timeout and read failures all map to code -1, with an empty message when
            // the cause has none.
            throw ShortLinkTimeoutException(-1, ex.message ?: "")
        } catch (ex: Exception) {
            logger.warn("itnet-okhttp-Exception", ex)
            throw ex
        }

    }

    /**
     * 以JSON格式POST，返回响应体字符串
     */
    fun postForString(
        url: String,
        headers: Map<String, String>? = null,
        body: String? = null
    ): String {
        // A null body is sent as an empty string with the JSON media type, not as a request
        // without a body.
        val postBody = RequestBody.create(MediaType.parse("application/json"), body ?: "")
        val request = Request.Builder().also {
            it.url(url)
            headers?.keys?.forEach { key ->
                it.addHeader(key, headers[key])
            }
        }.post(postBody)
            .build()
        try {
            val response = okHttpClient.newCall(request).execute()
            if (response?.code() == 200) {
                return response.body()!!.string()
            } else {
                response.close()
                throw ShortLinkExceptionFactoty.INSTANCE.getException(response.code(), response.message())
            }
        } catch (ex: IOException) {
            logger.warn("itnet-okhttp-IOException", ex)
            throw ShortLinkTimeoutException(-1, ex.message ?: "")
        } catch (ex: Exception) {
            logger.warn("itnet-okhttp-Exception", ex)
            throw ex
        }

    }

    /**
     * 以二进制流POST，返回响应体字节
     */
    fun postForByteArray(
        url: String,
        byteArray: ByteArray,
        headers: Map<String, String>? = null
    ): ByteArray {
        val postBody =
            RequestBody.create(MediaType.parse("application/octet-stream"), byteArray)
        val request = Request.Builder().also {
            // Setting the URL and POST body inside the builder block gives the same request as
            // chaining them after it.
            it.url(url).post(postBody)
            headers?.keys?.forEach { key ->
                it.addHeader(key, headers[key])
            }
        }.build()
        try {
            val response = okHttpClient.newCall(request).execute()
            if (response?.code() == 200) {
                // bytes() loads the full response into memory, so large responses are held
                // entirely in one array.
                return response.body()!!.bytes()
            } else {
                response.close()
                throw ShortLinkExceptionFactoty.INSTANCE.getException(response.code(), response.message())
            }
        } catch (ex: IOException) {
            logger.warn("itnet-okhttp-IOException", ex)
            throw ShortLinkTimeoutException(-1, ex.message ?: "")
        } catch (ex: Exception) {
            logger.warn("itnet-okhttp-Exception", ex)
            throw ex
        }

    }

}
