/*
 * Keeps a host's proxy addresses in three lists: an in-memory working list, a disk-backed list
 * restored from a serialized cache at construction, and an index list that records each address's
 * original position. saveDiskProxyList replaces all three lists with a new set of addresses.
 * remove moves a failed address to the tail of both working lists, and once the retry count equals
 * the disk list size it wipes the caches and asks the core callback to reset. expired drops the
 * memory list after 24 hours, and saveProxyAddress writes the disk list back in the background.
 */
package com.dorvinia.lizhifm.itnet.services.coreservices.connpool

import com.dorvinia.lizhifm.itnet2.service.stn.NetSource
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import com.dorvinia.lizhifm.itnet2.utils.NetContext
import com.dorvinia.lizhifm.itnet.util.SerializeUtil
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import kotlinx.coroutines.launch

class InAddrHost(val host: Array<String>, val port: IntArray, private val mExtraAddr: ExtraInAddress) {

    /**
     * Working list of addresses; hasAddr and removeCurAddr judge emptiness from this list alone.
     */
    var mHcAddress: MutableList<InAddress> = arrayListOf()

    // timeouts below 2500 are ignored
    var timeout = 0
        set(timeout) {
            // The init block also goes through this setter, so a TCP timeout below 2500 leaves the
            // field at 0. A later value of 1000 is only logged, and the previous value stays.
            if (timeout < 2500) {
                NetUtil.info(NetUtil.logger, "ignore dangerous timeout from server")
            } else {
                field = timeout
            }
        }
    /**
     * Start of the 24-hour window that expired checks; it is reset only when that window has
     * passed.
     */
    private var mResolvTime: Long = 0//解析时间

    var mDiskAddress: MutableList<InAddress> = arrayListOf()

    /**
     * Positions are fixed when saveDiskProxyList runs and are not changed by remove's reordering.
     */
    var mIndexAddress: MutableList<InAddress> = arrayListOf()

    var curAddr: InAddress? = null

    init {
        this.timeout = NetSource.getTcpTimeout()
        this.mResolvTime = NetUtil.now()
        mDiskAddress.clear()
        // The load runs asynchronously and assigns a new list object to mDiskAddress. It does not
        // fill mHcAddress or mIndexAddress.
        NetContext.launch {
            val proxyObject = SerializeUtil.readProxyObject("cache_key")
            if (proxyObject != null) {
                val hcArray = SerializeUtil.unserialize(proxyObject as ByteArray?) as MutableList<InAddress>
                mDiskAddress = hcArray
                NetUtil.info(ITHttpUtils.EVENT_NET, "hcArray is " + hcArray + ",the disk cache size is " + hcArray.size)
            } else {
                NetUtil.info(ITHttpUtils.EVENT_NET, "proxyObject is null")
            }
        }

    }

    private fun saveProxyList() {
        NetContext.launch {
            val saveByte = SerializeUtil.serialize(mDiskAddress)
            // Only non-empty serialized bytes are written, so an empty or failed result leaves the
            // stored cache unchanged.
            if (saveByte != null && saveByte.isNotEmpty()) {
                SerializeUtil.saveProxyObject("cache_key", saveByte)
            }
        }

    }

    @Synchronized
    fun clear() {
        mHcAddress.clear()
        mDiskAddress.clear()
    }

    @Synchronized
    fun expired() {
        // 24 * 3600 * 1000 = 86,400,000 ms. Only mHcAddress is cleared; the disk and index lists
        // are kept.
        if (NetUtil.now() - mResolvTime > 24 * 3600 * 1000) {
            mResolvTime = NetUtil.now()
            mHcAddress.clear()
        }
    }

    @Synchronized
    fun extraTcpRouter(): Array<InAddress> {
        return mExtraAddr.extraTcpRouter()
    }


    /**
     * Not synchronized, and it returns -1 for an unknown address, unlike getInAddrInPos.
     */
    fun getAddrIndex(address: InAddress): Int {
        return mIndexAddress.indexOf(address)
    }

    val addrsArray: Array<InAddress>
        @Synchronized
        get() {
            return mHcAddress.toTypedArray()
        }

    val diskAddrArray: Array<InAddress>
        @Synchronized
        get() {
            return mDiskAddress.toTypedArray()

        }

    @Synchronized
    fun getInAddrInPos(inAddress: InAddress): Int {
        val index = mIndexAddress.indexOf(inAddress)
        // An unknown address maps to position 0 instead of -1.
        return if (index == -1) {
            val addrInPos = 0
            addrInPos
        } else {
            index
        }
    }

    @Synchronized
    fun hasAddr(): Boolean {
        return mHcAddress.isNotEmpty()
    }

    @Synchronized
    fun remove(address: InAddress) {
        // Removing and re-adding moves the address to the tail, so [A,B,C] after remove(A) becomes
        // [B,C,A]. The list size stays the same.
        if (mHcAddress.contains(address)) {
            mHcAddress.remove(address)
            mHcAddress.add(address)
        }

        if (mDiskAddress.contains(address)) {
            mDiskAddress.remove(address)
            mDiskAddress.add(address)
        }
        NetUtil.info(ITHttpUtils.EVENT_NET, "remove address,memory cache is " + mHcAddress.size + ",disk cache size is " + mDiskAddress.size + ",retryCount is " + ITHttpUtils.retryCount)
        NetUtil.info(ITHttpUtils.EVENT_NET, "th remove address is $address")
        NetUtil.info(ITHttpUtils.EVENT_NET, "the  proxy list sequence:")
        for (address in mDiskAddress) {
            NetUtil.info(ITHttpUtils.EVENT_NET, "$address \n")
        }
        // Sizes never shrink here. With 3 disk addresses, a retry count of 3 triggers the reset.
        // clear() leaves mIndexAddress untouched.
        if (ITHttpUtils.retryCount == mDiskAddress.size) {
            clear()
            NetUtil.info(ITHttpUtils.EVENT_NET, "remove all cache:start mutual new connect")
            SerializeUtil.clear()
            NetSource.getNetCoreCallback()?.startReset()
        }
    }

    @Synchronized
    fun removeCurAddr(): Boolean {
        // True means no address is left; a null curAddr removes nothing.
        mHcAddress.remove(curAddr)
        return mHcAddress.isEmpty()
    }

    @Synchronized
    fun saveDiskProxyList(array: Array<InAddress>) {
        // An empty array keeps the current lists instead of clearing them.
        if (array.isEmpty()) {
            return
        }
        mDiskAddress.clear()
        mHcAddress.clear()
        mIndexAddress.clear()
        NetUtil.info(ITHttpUtils.EVENT_NET, "saveDiskProxyList ,the size is " + array.size + ",hc address sizeis " + mHcAddress.size + ",mdisksize is " + mDiskAddress.size + ",mindex size is " + mIndexAddress.size)

        //全新的代理IP列表
        val list = array.asList()
        mHcAddress.addAll(list)
        mDiskAddress.addAll(list)
        // The index list copies the disk list in the same order.
        for (address in mDiskAddress) {
            mIndexAddress.add(address)
        }
    }

    @Synchronized
    fun saveProxyAddress() {
        NetUtil.info(ITHttpUtils.EVENT_NET, "the  proxy list sequence:")
        for (address in mDiskAddress) {
            NetUtil.info(ITHttpUtils.EVENT_NET, "$address \n")
        }
        // The write happens later in a coroutine, which reads mDiskAddress after this method
        // returns.
        saveProxyList()
    }

}
