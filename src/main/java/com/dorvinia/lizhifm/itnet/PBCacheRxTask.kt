/*
 * Adds a response cache to a protobuf Rx task. A cache key is built once, either from parameters
 * given to setCacheKey or from the encoded request bytes. A cache hit is decoded and emitted as
 * soon as the key is known. Each network reply that decodes successfully saves its buffer under
 * that key. observeCache pairs each response with a flag that tells whether it came from cache
 * (true) or from the network (false).
 */
package com.dorvinia.lizhifm.itnet

import android.content.Context
import android.util.Pair
import base.network.core.itnet.cache.CacheMgr
import base.network.core.util.codec.HexUtil
import com.google.protobuf.CodedInputStream
import com.google.protobuf.MessageLite
import com.dorvinia.lizhifm.itnet.cache.CacheMmkvMgr
import com.dorvinia.lizhifm.itnet2.remote.PBRxTask
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.ReplaySubject
import java.security.MessageDigest

class PBCacheRxTask<T : MessageLite.Builder, R : MessageLite.Builder>(request: T, resp: R) :
    PBRxTask<T, R>(request, resp) {

    /**
     * When set, the key is built from these values instead of the request bytes, and the lookup
     * runs at subscription.
     */
    protected var mParams: Array<out Any>? = null

    /**
     * Null until onPostEncode computes it; after that, further onPostEncode calls return early.
     */
    protected var mCacheKey: String? = null

    /**
     * Replays up to the last three flags, so a late subscriber can still zip each flag with its
     * response.
     */
    protected var mIsCache = ReplaySubject.createWithSize<Boolean>(3)

    companion object {

        lateinit var sCacheMgr: CacheMgr

        @JvmStatic
        fun initCache(context: Context): Boolean {
            sCacheMgr = CacheMmkvMgr()
            // sCacheMgr is lateinit, so this must run before any task loads or saves cache, or
            // access throws.
            return sCacheMgr.init(context, 7)
        }

        // The command id's hex text is hashed first, so equal payloads under different commands
        // give different keys; for example, cmdId 26 adds "1a".
        fun md5Key(cmdId: Int, bytes: ByteArray, offset: Int): String {
            val digest = MessageDigest.getInstance("MD5");
            digest.update(Integer.toHexString(cmdId).toByteArray())
            digest.update(bytes, offset, bytes.size - offset)
            return HexUtil.bufferToHex(digest.digest())
        }

    }

    /**
     * For params [5, "x"] the hashed text is "k&5&x"; without params, the request's first tag and
     * field are skipped and hashing starts at the offset after them.
     */
    private fun genKey(cmdId: Int, params: Array<out Any>?, data: ByteArray?): String {
        var bytes = data
        var offset = 0
        if (params != null) {
            val sb = StringBuffer("k").let {
                for (p in params) {
                    it.append('&').append(p.toString())
                }
                it.toString()
            }
            bytes = sb.toByteArray()
        } else if (data != null) {
            // skip Tag
            val input = CodedInputStream.newInstance(data)
            val tag = input.readTag()
            input.skipField(tag)
            offset = input.totalBytesRead
        }
        return md5Key(cmdId, bytes!!, offset)
    }

    override fun buf2Resp(taskId: Int, buf: ByteArray, offset: Int, length: Int): Int {
        // False is pushed before decoding, so the zipped flag matches this network response.
        mIsCache.onNext(false)
        val rc = super.buf2Resp(taskId, buf, offset, length)
        val key = mCacheKey
        if (rc == 0 && key != null) {
            sCacheMgr.save(key, buf)
            NetUtil.logger.debug("taskId={};cmdId={}, params={}, save data to cache!", taskId, cmdId,
                mParams)
        }
        return rc
    }

    internal fun emitCache(cmdId: Int, data: ByteArray, offset: Int, length: Int) {
        val taskId = properties.getInt("taskId")
        // get data from cache, or decode err
        val rc = super.buf2Resp(taskId, data, offset, length)
        if(rc < 0) {
            return
        }
        NetUtil.logger.debug("taskId={};cmdId={}, params={}, use data from cache!", taskId, cmdId,
            mParams)
        mIsCache.onNext(true)
        // The response is cloned because mResponse is cleared next and reused for the network
        // reply.
        mEmitter.onNext(mResponse.clone() as R)
        mResponse.clear()
    }

    private fun onSubScribe(d: Disposable) {
        val ps = mParams
        if (ps != null) {
            // Only a params-based key can be built before encoding, so the lookup runs here with
            // no request bytes.
            onPostEncode(null)
        }
    }

    public override fun onPostEncode(data: ByteArray?): Unit {
        // cacheKey init start encode
        if (mCacheKey != null) {
            return
        }
        try {
            // compute cacheKey
            val cmdId = properties.getInt("cmdId")
            mCacheKey = genKey(cmdId, mParams, data)
            // check cache
            val cache = sCacheMgr.load(mCacheKey!!)
            if (cache != null) {
                emitCache(cmdId, cache.array(), cache.position(), cache.remaining())
            }
        } catch (ex: Exception) {
            NetUtil.logger.error("Error!", ex);
        }

        return
    }

    fun setCacheKey(vararg params: Any): PBCacheRxTask<T, R> {
        this.mParams = params
        return this
    }

    // post encode, get key; if exist cache, emit cache value; task end, if exist cache key, save cache
    class PairCombiner<T1, T2, R> : BiFunction<Boolean, R, Pair<Boolean, R>> {
        override fun apply(b: Boolean, r: R & Any): Pair<Boolean, R> {
            return Pair(b, r)
        }
    }

    fun observeCache(): Observable<Pair<Boolean, R>> {
        val obCache = mIsCache.doOnSubscribe { d -> onSubScribe(d) }
        // zip pairs the n-th flag with the n-th response; buf2Resp and emitCache each push one
        // flag.
        val o = Observable.zip(obCache, observe0(), PairCombiner<Boolean, R, R>())
            .subscribeOn(NetUtil.IO)
        return o
    }

}
