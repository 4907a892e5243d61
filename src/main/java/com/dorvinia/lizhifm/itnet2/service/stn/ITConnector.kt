/*
 * Opens a pool of proxy connections and reports timing and outcome stats along the way. Proxy
 * addresses come from the router's memory or disk cache, or else from TCP and HTTP router queries.
 * startConnect records the start time and returns the cold flow from connectWithLoops, which runs
 * up to two rounds of connect1Loop. Each round takes address arrays from queryProxyList and
 * connects each new type-1 address through getConnection, and onConn1Finish lets through only
 * valid connections until ValidStatus.connPoolSize have passed. Router queries reuse getConnection
 * and turn each answer into an address array in onGotProxyList. Each success, and a final failure
 * from onConnAllFinish, launches reportEndStat, where flags on the shared ReportState keep
 * one-shot events from repeating.
 */
package com.dorvinia.lizhifm.itnet2.service.stn

import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.QueryValidator
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.ValidStatus
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils.ReportState
import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils
import com.dorvinia.lizhifm.itnet.util.NetStateUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.lizhifm.itnet2.utils.NetUtil.logger
import com.dorvinia.lizhifm.itnet2.utils.NetUtil.now
import java.util.Arrays
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.launch
import org.json.JSONObject
import sdk.platform.AppContext

/**
 * Acts as its own CoroutineScope on the given context, so report coroutines launched by
 * connectSocketResult belong to that context, not to whoever collects the connection flow; mReport
 * is the JSON handed to every ITRDStatUtils post.
 */
class ITConnector(
    override val coroutineContext: CoroutineContext,
    val netSource: NetSource,
    private var mReport: JSONObject
) : CoroutineScope {
    private var mStartTime: Long = 0L

    /**
     * Written inside the connection flow, which runs on Dispatchers.IO, and read by code outside it.
     */
    @Volatile
    internal var isReady = false

    /**
     * Size of the router's memory cache when connectWithLoops starts; it is read only when
     * reportEndStat posts the trans stat, so addresses cached during the rounds do not change it.
     */
    private var mHcSize = 0

    /**
     * 返回一个UI任务中一次连接的完整结果。
     *
     * @param tcpFirst 向ribirdRouter发请求的时候是否优先使用tcp
     * @param isSerial 是否串行连接，仅用于上报
     */
    private fun connectWithLoops(tcpFirst: Boolean, isSerial: Boolean): Flow<Connection> {
        // Both flags are passed inverted, e.g. tcpFirst=true and isSerial=false give
        // initConf(false, true).
        ITRDStatUtils.initConf(!tcpFirst, !isSerial)
        mHcSize = netSource.tcpRouter.addrsArray.size
        // 并发set
        val proxyAddrSet = ConcurrentSkipListSet<InAddress>()

        // flatMapConcat starts round 2 only after round 1 has emitted everything, and only if
        // take(connPoolSize) has not already ended collection. flowOn moves the rounds, filter and
        // take onto Dispatchers.IO, while onConnAllFinish runs from onCompletion in the
        // collector's context after a normal end, a cancellation or an error alike.
        val loops: Flow<Connection> = (1..2).asFlow()
            .flatMapConcat { loop ->
                connect1Loop(loop, tcpFirst, proxyAddrSet)
            }

        // 只放行有效的连接; once the pool is full, no further round or address is tried
        return loops.filter { onConn1Finish(it, proxyAddrSet) }
            .take(ValidStatus.connPoolSize)
            .flowOn(Dispatchers.IO)
            .onCompletion { onConnAllFinish(proxyAddrSet) }
    }

    /**
     * 链接1轮，依次对拿到的每个地址发起连接
     * @return 单次loop(可能失败)产生的结果，这里没有针对性处理。
     */
    private fun connect1Loop(
        loop: Int,
        tcpFirst: Boolean,
        addrSet: MutableSet<InAddress>
    ): Flow<Connection> {
        logger.info("connect1Loop tcpFirst={}", tcpFirst)
        // Both rounds share the set and it is cleared at the start of each, so an address tried in
        // round 1 can be tried again in round 2, while within a round filterAddr passes each
        // address once.
        addrSet.clear()
        // Every array is written to disk by saveDiskProxyList before its items are split out, and
        // only type-1 addresses pass. catch clears the set and quietly ends the round's stream on
        // an upstream error. The address at index i (counted after filtering) is held i*2000 ms in
        // onEach, e.g. the third one waits 4000 ms.
        return queryProxyList(tcpFirst)
            .flatMapMerge { list -> netSource.tcpRouter.saveDiskProxyList(list); list.asFlow() }
            .filter { filterAddr(it, 1, addrSet) }
            .catch { addrSet.clear() }
            .withIndex()
            .onEach { delay(it.index * 2000L) } // 每个地址间隔2s发起连接
            .flatMapMerge { (_, addr) ->
                flowOf(
                    getConnection(
                        loop,
                        addr
                    )
                )
            }
    }

    /**
     * Always returns the Connection, even a failed one, and callers check isConnected or isValid.
     * Errors and cancellation from connSocket are caught here: the socket is closed and status set
     * to 1, so a failure does not end the flow. Here status 0 means connected, the reverse of
     * reportEndStat's status, where 1 means success.
     */
    private suspend fun getConnection(loop: Int, addr: InAddress): Connection {
        logger.info("EVENT_NET getConnection just init, addr={}", addr)
        // Increments the counter read by ReportState.retryCount. reportEndStat sets it back to 0 after a success.
        if (netSource.tcpRouter.mDiskAddress.contains(addr)) {
            ReportState.retryCount = ReportState.retryCount + 1
            logger.info("EVENT_NET  retryCount is " + ReportState.retryCount)
        }
        // The router's index is stored on the address before connecting, while getInAddrInPos
        // below gives the position sent in the proxy report.
        addr.index = netSource.tcpRouter.getAddrIndex(addr)
        // The timeout grows with the round, e.g. a router timeout of 3000 gives 3000 in round 1
        // and 6000 in round 2; router queries always pass loop 1.
        val connection = Connection(addr, netSource.tcpRouter.timeout.toLong() * loop)
        var status = 0
        try {
            connection.connSocket()
        } catch (e: CancellationException) {
            logger.info(
                "EVENT_NET connect cancel, addr=$addr,status=1,the exception message is {}",
                e.message
            )
            connection.close()
            status = 1
        } catch (e: Exception) {
            logger.info(
                "EVENT_NET,connect error, addr=$addr!,status=1",
                e.message
            )
            logger.warn("connect error", e)
            addr.errMsg = e.toString()
            connection.close()
            status = 1
        }
        // startTime belongs to the Connection, so connTime is measured even when connSocket threw;
        // onConn1Finish compares it with 800.
        val connTime = NetUtil.now() - connection.startTime
        connection.connTime = connTime
        val ip = addr.addr.hostAddress
        val index = netSource.tcpRouter.getInAddrInPos(addr)
        // Type-1 addresses (the ones connect1Loop connects to) post a registration event on every
        // attempt. All other types take the router branch, where the connect cost and router event
        // are recorded every time but the DNS result and app-DNS status are each guarded by a
        // ReportState flag.
        if (addr.type == 1) {
            logger.info("EVENT_NET  index is $index")
            ITRDStatUtils.postEventProxyReg(mReport, addr.hostType, ip, index, addr.port, addr.ver, connTime, addr.rdsTcpRcode, addr.connId, addr.errMsg)
        } else {
            if (ReportState.dnsReported) {
                logger.info("itnet,already report dns")
            } else if (addr.from === InAddress.From.TCP && status == 0) {
                ITRDStatUtils.postEventDnsResult(
                    mReport, 0, addr.resolveType, 0, addr.resolveTime, ITRDStatUtils.networkLabel()
                )
                ReportState.dnsReported = true // 只报告一次
            }
            ReportState.recordConnectCost(connTime)
            ITRDStatUtils.postEventTcpRouter(
                mReport, ip, addr.port, connTime, addr.proxyList?.joinToString(), addr.rdsTcpRcode, addr.errMsg
            )
            if (ReportState.connectCostReported) {
                logger.info("itnet,already report tcp appdns")
            } else if (addr.rdsTcpRcode == 0) {
                ITRDStatUtils.postEventAppdnsStatus(
                    mReport,
                    0,
                    0,
                    connTime,
                    ITRDStatUtils.networkLabel()
                )
                ReportState.connectCostReported = true
                ReportState.tcpAppdnsFailed = false
            } else {
                ReportState.tcpAppdnsFailed = true
            }
        }
        return connection
    }

    /**
     * 类型相同且本轮未连接过的地址才连接  */
    private fun filterAddr(addr: InAddress, type: Int, addrSet: MutableSet<InAddress>) =
        addr.type == type && addrSet.add(addr)

    /**
     * 处理一次连接的结果。
     *
     * @return false表示连接不可用，可以继续试。
     */
    private fun onConn1Finish(cc: Connection, addrSet: MutableSet<InAddress>): Boolean {
        logger.info("EVENT_NET onConn1Finish state={}", cc.status)
        // A failed connection is dropped from the router pool and from this round's set, so the
        // same address can pass filterAddr again if a later array in the round lists it.
        if (!cc.isConnected) {
            netSource.tcpRouter.remove(cc.addr)
            addrSet.remove(cc.addr)
            return false
        } else {
            logger.info("EVENT_NET  connTime is " + cc.connTime)
            // A slow connect (800 or more) still counts here, but its address leaves the router
            // pool so it is not reused from the cache.
            if (cc.connTime >= 800) {
                netSource.tcpRouter.remove(cc.addr)
            }
        }
        // Connected but invalid: it keeps its place in the pool and the set, but is not passed on.
        if (!cc.isValid) {
            return false
        }

        // curAddr becomes the latest valid address, so with several pooled connections the last to
        // finish wins. Each valid connection launches its own report with the from ordinal as
        // conType and status 1.
        isReady = true
        netSource.tcpRouter.curAddr = cc.addr
        val cost = now() - mStartTime
        logger.info(
            "EVENT_NET onConn1Finish success, connectTime={} remote={} ",
            cost,
            cc.socket?.remoteAddress
        )
        connectSocketResult(cc.addr.from.ordinal, 1)
        return true
    }

    private fun onConnAllFinish(addrSet: MutableSet<InAddress>) {
        logger.info(
            "EVENT_NET onConnAllFinish connected={}, cacheHcSize={}",
            isReady,
            addrSet.size
        )
        // No valid connection at all reports status 3 with conType -1; otherwise the router saves
        // its proxy addresses.
        if (!isReady) {
            connectSocketResult(-1, 3)
        } else {
            netSource.tcpRouter.saveProxyAddress()
        }
    }

    private fun connectSocketResult(
        conType: Int,
        status: Int
    ) {
        // The cost is taken before launch, so reportEndStat's own work (including a ping of up to
        // 3000 ms) does not add to it, and reporting runs apart from the connection flow.
        val cost = now() - mStartTime
        launch { reportEndStat(conType, status, cost) }
    }

    /**
     * 返回的 InAddress 数组为null时直接崩溃
     */
    private fun onGotProxyList(
        cc: Connection,
        routingAddr: InAddress
    ): Array<InAddress> {
        // the router's connection is done once its list is read
        cc.close()
        // An invalid answer gives the shared EMPTY_ADDR array, which the callers' flatMapMerge
        // turns into no addresses.
        if (!cc.isValid) {
            return InAddress.EMPTY_ADDR
        }
        // Requires the connection's validator to be a QueryValidator holding a non-null address
        // array.
        val answer =
            (cc.validator as QueryValidator).addr!!
        if (answer.isNotEmpty()) {
            logger.info(
                "EVENT_NET the dns type is {},inaddress is {}",
                routingAddr.resolveType,
                routingAddr
            )
            // Only a router that returned addresses has its own resolved IP cached under its host
            // name.
            InAddress.saveDNSCacheList(routingAddr.host, arrayOf(routingAddr.addr))
        }
        return answer
    }

    /**
     * @param bak 是否备用服务器
     */
    private fun queryHttpRouter(hosts: Array<String>, bak: Boolean): Flow<Array<InAddress>> {
        logger.info("EVENT_NET queryHttpRouter just init, hosts={}", Arrays.toString(hosts))

        // Holds the index of the last host whose turn came, so the completion log's count is
        // index+1, e.g. 3 hosts log 3 and an empty array logs 0.
        val mPackspCount = AtomicInteger(-1)
        return hosts.asFlow()
            .withIndex()
            .onEach { delay(it.index * 2000L) }
            .flatMapMerge { (index, host) ->
                mPackspCount.set(index)
                // Each host is resolved on its own, and each resolved address is connected with
                // loop 1 and turned into one proxy array.
                InAddress.resolveDNSMul(arrayOf(host), netSource.tcpRouter.port, mReport)
                    .flatMapMerge { it.asFlow() }
                    .map { addr -> onGotProxyList(getConnection(1, addr), addr) }
            }
            .onCompletion {
                logger.info(
                    "EVENT_NET queryHttpRouter finish, bak={}, count={}, hosts={}",
                    bak,
                    mPackspCount.get() + 1,
                    Arrays.toString(hosts)
                )
            }
    }

    /**
     * @param tcpFirst 向ribirdRouter发请求的时候是否优先使用tcp
     */
    private fun queryProxyList(tcpFirst: Boolean): Flow<Array<InAddress>> {
        val netTypeConf =
            netSource.typeConf
        logger.info("EVENT_NET  httpDNS is {}", netTypeConf.toString())
        // A router kind switched off in typeConf becomes an empty host array, over which
        // queryHttpRouter emits nothing.
        val httpHostArray = if (netTypeConf.httpRouter) netSource.httpRouter else arrayOf()
        logger.info("EVENT_NET  httpDNS is {}", httpHostArray.joinToString())
        val httpBakArray =
            if (netTypeConf.httpBakRouter) netSource.httpRouterBak else arrayOf()
        logger.info("EVENT_NET  bakHttpDNS is {}", httpBakArray.joinToString())

        // Cached addresses win: first the memory cache, then the disk cache, each returned as a
        // single array with no router query. The routers are asked only when both are empty.
        netSource.tcpRouter.addrsArray.let {
            if (it.isNotEmpty()) {
                logger.info(
                    "EVENT_NET  use cache proxy,cache proxy size is ${it.size}, memory cache hc is {}",
                    it.joinToString()
                )
                return flowOf(it)
            }
        }

        netSource.tcpRouter.diskAddrArray.let {
            if (it.isNotEmpty()) {
                logger.info(
                    "EVENT_NET  use disk proxy,cache proxy size is ${it.size},disk cache hc is {}",
                    it.joinToString()
                )
                return flowOf(it)
            }
        }
        // With tcpFirst the TCP router leads and the main HTTP routers follow; otherwise the order
        // flips, and a TCP router disabled in typeConf becomes an empty flow. These calls only
        // build cold flows, logging their init now, and no query starts until collection reaches
        // them.
        var head =
            if (tcpFirst)
                if (netTypeConf.tcpRouter) queryTcpRouter() else emptyFlow()
            else
                queryHttpRouter(httpHostArray, false)
        var tail =
            if (!tcpFirst)
                if (netTypeConf.tcpRouter) queryTcpRouter() else emptyFlow()
            else
                queryHttpRouter(httpHostArray, false)
        // The backup HTTP routers always come last. Each onCompletion appends the next source once
        // the previous one has finished, giving head, tail, then backup.
        val backupHost = queryHttpRouter(httpBakArray, true)
        // 依次使用首选、次选和备用路由
        return head
            .onCompletion { emitAll(tail) }
            .onCompletion { emitAll(backupHost) }
    }

    private fun queryTcpRouter(): Flow<Array<InAddress>> {
        val trouter = netSource.tcpRouter
        logger.info(
            "EVENT_NET  queryTcpRouter just init, hosts = {}",
            Arrays.toString(trouter.host)
        )
        // This dedup set is local to the call, so an address listed by several router hosts is
        // queried once. filterAddr also keeps only type-0 addresses here.
        val wf: MutableSet<InAddress> = ConcurrentSkipListSet()

        var netStartTime = now()
        // Addresses from all router hosts are spaced like connect1Loop's, with index i waiting
        // i*2000 ms. Each is queried with loop 1 and its answer converted by onGotProxyList.
        return InAddress.resolveDNSMul(
            trouter.host,
            trouter.port,
            mReport
        )
            .onCompletion {
                logger.info(
                    "EVENT_NET  queryTcpRouter resolve finish, hosts = {}",
                    Arrays.toString(trouter.host)
                )
            }
            .flatMapMerge {
                netStartTime = now()
                it.asFlow()
            }
            .filter { filterAddr(it, 0, wf) }
            .withIndex()
            .onEach { delay(it.index * 2000L) }
            .flatMapMerge { (_, addr) ->
                flowOf(onGotProxyList(getConnection(1, addr), addr))
            }
    }

    /**
     * 返回值当前没用
     *
     * @return 处理后RDS 的错误码，已经公开到JSON上报里。和cc里的rdsTcpRcode不同的是，需要综合其他一些信息做出判断
     */
    private suspend fun reportEndStat(conType: Int, status: Int, cost: Long): Int {
        // Status 1 gives 0. Any other status gives 1001, raised to 1002 when NetStateUtils.isConnected holds,
        // and set to 1 if the reachability check then fails.
        var rcode: Int
        if (status == 1) { // 1=连接成功
            rcode = 0
        } else {
            rcode = 1001
            if (NetStateUtils.isConnected(AppContext.getContext())) {
                rcode = 1002
                if (NetStateUtils.ping(
                        "www.baidu.com",
                        3000
                    )
                ) { // 确认联网成功
                    // A working ping with no usable connection is posted as a bad-network event.
                    ITRDStatUtils.postEventBadNetwork(mReport)
                } else {
                    rcode = 1 // 有网络，但无法连接百度，其他原因
                }
            }
        }
        logger.info("itnet,reportEndStat(),the cost is {}", cost)
        // Each postEventAppdnsStatus call below is guarded by a check and followed by a setter:
        // connectFailReported, connectCostReported (the flag getConnection uses too) and
        // handshakeReported.
        if (ReportState.hasConnectCost() && !ReportState.connectFailReported) {
            ITRDStatUtils.postEventAppdnsStatus(
                mReport,
                1,
                1,
                ReportState.connectCost,
                ITRDStatUtils.networkLabel()
            )
            ReportState.connectFailReported = true
        }
        // The DNS failure is posted only if no DNS result went out yet (getConnection posts the
        // success once), and never when netSource uses only the backup HTTP router.
        if (!ReportState.dnsReported) {
            if (netSource.onlyBackHttp()) {
                logger.info("EVENT_NET,onlyBackHttp")
            } else if (ReportState.dnsResolved
                && ReportState.dnsFailed
            ) { // 进行了dns解析但解析失败的情况
                logger.info("EVENT_NET", "ITHttpUtils.mDNSResolveFailure")
                ITRDStatUtils.postEventDnsResult(
                    mReport,
                    0,
                    -1,
                    1,
                    ReportState.dnsTime,
                    ITRDStatUtils.networkLabel()
                )
                ReportState.dnsReported = true
            }
        }

        // This post and the success post in getConnection share connectCostReported, so while that
        // flag stays set only one of the two app-DNS statuses is posted.
        if (ReportState.tcpAppdnsFailed
            && !ReportState.connectCostReported
        ) {
            ITRDStatUtils.postEventAppdnsStatus(
                mReport,
                0,
                1,
                ReportState.routerCost,
                ITRDStatUtils.networkLabel()
            )
            ReportState.connectCostReported = true
        }
        if (ReportState.httpRouterUsed && !ReportState.handshakeReported) {
            ITRDStatUtils.postEventAppdnsStatus(
                mReport,
                2,
                1,
                ReportState.httpRouterCost,
                ITRDStatUtils.networkLabel()
            )
            ReportState.handshakeReported = true
        }
        if (rcode == 0
        ) {
            // Clears the count that getConnection increments for addresses found in mDiskAddress.
            ReportState.retryCount = 0
        }
        // Posted on every call, success or failure, with the cache size from the start and the
        // computed rcode.
        ITRDStatUtils.postEventTransStat(
            mReport,
            mHcSize,
            0,
            cost,
            rcode,
            conType
        )
        // Only a success with conType 0 or 1 saves the preference. conType is stored as given, and
        // the time stays that of the first save. For example, conType 1 with cacheTime 0 stores
        // (1, now()), and a later call stores (1, that same cacheTime).
        if (status == 1 && (conType == 0 || conType == 1)) {
            val myAppPreferent = ReportState
                .getMyAppPreferent()
            if (myAppPreferent.cacheTime == 0L) {
                logger.info(
                    "EVENT_NET  the first time is ${now()},the conType is ${conType},the networktype is ${NetStateUtils.label()}"
                )
                //保存Contype
                if (conType == 0) {
                    ReportState
                        .saveMyAppPreferent(
                            0,
                            now()
                        )
                } else {
                    ReportState
                        .saveMyAppPreferent(1, now())
                }
            } else {
                logger.info(
                    "EVENT_NET  save contype，the conType is $conType,the time is ${myAppPreferent.cacheTime},the networktype is ${NetStateUtils.label()} "
                )
                //保存Contype
                if (conType == 0) {
                    ReportState
                        .saveMyAppPreferent(
                            0,
                            myAppPreferent.cacheTime
                        )
                } else {
                    ReportState
                        .saveMyAppPreferent(
                            1,
                            myAppPreferent.cacheTime
                        )
                }
            }
        }
        return rcode
    }

    /**
     * @return 连接结果流
     */
    fun startConnect(): Flow<Connection> {
        // Reset so that onConnAllFinish for this attempt does not see a success left over from an
        // earlier call on the same connector.
        isReady = false

        // 尝试使用上一次使用过的IP
        val localIP = ITRDStatUtils.getCacheMyIp()
        if (!localIP.isNullOrEmpty()) {
            logger.info("startConnect use cache myip")
            ITRDStatUtils.setMyip(localIP)
        }

        launch {
        }

        // Start point for the costs in onConn1Finish and reportEndStat. It is set before
        // connectWithLoops, which runs initConf and reads the cache size immediately.
        mStartTime = now()
        logger.info("EVENT_NET  http is  ${netSource.httpRouter}")
        logger.info(
            "EVENT_NET  startConnect(),netSource.isTcpRouterFirst is ${netSource.isTcpRouterFirst},reportOPResult is ${netSource.isReportOp}"
        )

        // No query or connection begins until the caller collects this flow, so costs measured
        // from mStartTime include any wait before collection.
        return connectWithLoops(
            netSource.isTcpRouterFirst,
            netSource.isConnSerial
        )

    }

}
