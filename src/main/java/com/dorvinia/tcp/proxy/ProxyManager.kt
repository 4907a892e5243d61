/*
 * Builds a connection to a proxy node as a cold Flow of Connection objects and posts statistics
 * for each routing step. startConnect resets NetSource flags and hands off to connectWithLoops.
 * That method takes proxy addresses from queryProxyList: the memory cache first, then the disk
 * cache, then the TCP router and HTTP routers in a configured order. It dedupes them, dials each
 * concurrently through connProxy, and lets onConnFinish keep only connected, valid ones, up to
 * ValidStatus.connPoolSize. NetSource.isReady stops further dialing once one proxy succeeds, and
 * the ITHttpUtils report flags keep each kind of status event from being posted again while set.
 */
package com.dorvinia.tcp.proxy

import com.dorvinia.lizhifm.itnet.model.NetTypeConf
import com.dorvinia.lizhifm.itnet.proxycheck.Connection
import com.dorvinia.lizhifm.itnet.proxycheck.IConnection
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.ITNetRecord
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.InAddress
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.QueryValidator
import com.dorvinia.lizhifm.itnet.services.coreservices.connpool.ValidStatus
import com.dorvinia.lizhifm.itnet.services.stn.NetSource
import com.dorvinia.lizhifm.itnet.services.stn.NetWorkEnvironment
import com.dorvinia.lizhifm.itnet.util.Const
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils
import com.dorvinia.lizhifm.itnet.util.ITRSACrypto
import com.dorvinia.lizhifm.itnet.util.NetStateUtils
import com.dorvinia.lizhifm.rds.RdsAgentFactory
import com.dorvinia.myip.MyIpUtils
import com.dorvinia.socket.network.http.HttpsUtils
import com.dorvinia.socket.network.util.ApplicationUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.tcp.appdns.DNSResolve
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.flow.withIndex
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import app.sdk.util.Keep2
import app.core.NetworkUtils
import common.text.TextCheckUtils
import kotlin.coroutines.CoroutineContext
import org.json.JSONObject
import java.util.ArrayList
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection

/**
 * The class is its own CoroutineScope on the given context, so each launch below runs there.
 * mReport is the JSON object passed to every stat event; connProxy also reads its "transactionId".
 */
@Keep2
internal class ProxyManager(override val coroutineContext: CoroutineContext, private var mReport: JSONObject) :
    IConnection,
    CoroutineScope {

    // 起始连接时间
    private var mStartTime: Long = 0

    // 缓存的地址数量
    private var mHcSize: Int = 0

    override fun startConnect(): Flow<Connection> {
        // Both flags must start false for each attempt. A true isReady left from a previous run
        // would make connectLoop's takeWhile stop before dialing anything, and a true isEndReport
        // would suppress the transaction report in reportEndStat.
        NetSource.isReady = false
        NetSource.isEndReport = false
        val cacheMyIp = MyIpUtils.getCacheMyIp()
        // A non-empty cached own-IP value is handed to the RDS agent before the agent's
        // startConnect is launched.
        if (cacheMyIp.isNullOrEmpty().not()) {
            NetUtil.info(NetUtil.logger, "startConnect use cache myip")
            RdsAgentFactory.getRdsAgent().setMyip(cacheMyIp)
        }
        // Runs asynchronously in this scope, so the returned flow does not wait for the agent.
        launch { RdsAgentFactory.getRdsAgent().startConnect() }
        // Base time for the connectTime log in onConnFinish and for the cost that
        // connectSocketResult passes to reportEndStat.
        mStartTime = NetUtil.now()
        NetUtil.info(NetUtil.logger, "EVENT_NET  http is  " + NetSource.httpRouter)
        NetUtil.info(
            NetUtil.logger,
            "EVENT_NET  startConnect(),netSource.isTcpRouterFirst is " + NetSource.isTcpRouterFirst +
                ",reportOPResult is " + NetSource.isReportOp
        )
        // The flow is cold: no routing query or dial happens until a caller collects it.
        return connectWithLoops(NetSource.isTcpRouterFirst)
    }

    /**
     * 循环连接，收集验证通过的连接
     *
     * @param tcpFirst appDns和tcpRouter的顺序
     */
    private fun connectWithLoops(tcpFirst: Boolean): Flow<Connection> {
        //是否使用http或者tcp
        ITRDStatUtils.initConf(!tcpFirst)
        // 内存缓存的地址数量
        mHcSize = NetSource.tcpRouter.addrsArray.size
        //IP去重的集合
        val addrSet = ConcurrentSkipListSet<InAddress>()
        // The range 1..1 yields a single loop with loop = 1, so dial timeouts are multiplied by 1.
        // The filter is not a pure predicate: onConnFinish also removes failed addresses and sets
        // isReady. Once connPoolSize connections pass, take stops the flow and cancels the
        // upstream dials.
        return (1..1).asFlow()
            .flatMapConcat { loop ->  //获取供连接的地址池
                connectLoop(loop, tcpFirst, addrSet)
            }
            .filter { onConnFinish(it, addrSet) }
            .take(ValidStatus.connPoolSize)
            .onCompletion {
                // onCompletion sits after take, so it runs whether the pool filled, the address
                // sources ran out, or an error or cancellation ended collection. The final save or
                // failure report therefore happens in every case.
                onConnAllFinish(addrSet)
            }
    }

    private fun connectLoop(loop: Int, tcpFirst: Boolean, proxyAddrSet: MutableSet<InAddress>): Flow<Connection> {
        // The set is cleared first so it holds only this loop's addresses. onConnFinish removes
        // failed ones from the same set, and onConnAllFinish logs its size.
        NetUtil.info(NetUtil.logger, "connect1Loop tcpFirst=$tcpFirst")
        //辅助用来保存所有的地址
        proxyAddrSet.clear()
        //去重的代理集合
        val proxyAddrArray = queryProxyList(tcpFirst)
            .flatMapMerge { it.asFlow() }

        // Only type 1 addresses not seen before pass. takeWhile stops pulling new addresses as
        // soon as NetSource.isReady turns true, which also cancels routers still queued in
        // queryProxyList. flatMapMerge dials the addresses concurrently, and yield lets other
        // coroutines run between addresses.
        return proxyAddrArray
            .filter { filterAddr(it, 1, proxyAddrSet) }
            .takeWhile { !NetSource.isReady && it in proxyAddrSet }
            .withIndex()
            .onEach { yield() }
            .flatMapMerge { flow { emit(connProxy(loop, it.value)) } }
    }

    private fun filterAddr(addr: InAddress, type: Int, addrSet: MutableSet<InAddress>): Boolean {
        // Set.add returns false for an address already present, so a duplicate is dropped. Because
        // && short-circuits, an address of the wrong type is never added. Example: two equal type
        // 1 addresses arrive; the first passes and the second returns false.
        return addr.type == type && addrSet.add(addr)
    }

    /**
     * 通过TCP路由地址建立通道，用于获取代理列表
     */
    override suspend fun buildChannelAndGetProxy(loop: Int, addr: InAddress): Connection? {
        // Dials a router address (queryTcpRouter sends only type 0 here). The proxy list it
        // carries is read afterwards by onSaveDnsResult.
        NetUtil.info(NetUtil.logger, "EVENT_NET buildGetProxyChannel just init, addr=$addr")
        addr.index = NetSource.tcpRouter.getAddrIndex(addr)
        // The timeout is the router timeout times loop; with timeout 3000 and loop 1 it stays
        // 3000.
        val connected = Connection(addr, NetSource.tcpRouter.timeout.toLong() * loop)
        var status = 0
        try {
            // A cancellation closes the socket and is rethrown so the coroutine still ends. Any
            // other exception is stored in addr.errMsg, the socket is closed, and the failed
            // Connection is still returned.
            connected.connSocket()
        } catch (e: CancellationException) {
            NetUtil.info(
                NetUtil.logger,
                "EVENT_NET buildGetProxyChannel connect cancel, addr=" + addr + ",status=1,the exception message is " + e.message
            )
            connected.close()
            status = 1
            throw e
        } catch (e: Exception) {
            NetUtil.info(NetUtil.logger, "EVENT_NET,buildGetProxyChannel connect error, addr=$addr!,status=1")
            NetUtil.warn(NetUtil.logger, "buildGetProxyChannel connect error", e)
            addr.errMsg = e.toString()
            connected.close()
            status = 1
        }
        // Once another connection has already succeeded, the result is returned without timing or
        // reporting.
        if (NetSource.isReady) {
            NetUtil.info(NetUtil.logger, "EVENT_NET  already conn success")
            return connected
        }
        val cost = NetUtil.now() - connected.startTime
        connected.connTime = cost
        val ip = addr.addr.hostAddress
        // The DNS result event is posted only for a TCP-sourced address whose dial succeeded, and
        // only while reportDNSError is false. Setting it stops reportEndStat from later posting
        // the failure form of this event.
        if (ITHttpUtils.reportDNSError) {
            NetUtil.info(NetUtil.logger, "itnet,already report dns")
        } else if (addr.from == InAddress.From.TCP && status == 0) {
            ITRDStatUtils.postEventDnsResult(
                mReport, addr.dnsType, 0, addr.resolveTime, ITRDStatUtils.httpDNSFirst
            )
            ITHttpUtils.reportDNSError = true
        }
        ITHttpUtils.tcpAppdnsTime = cost
        // The router event is posted for every attempt, successful or not.
        ITRDStatUtils.postEventTcpRouter(
            mReport, ip, addr.port, cost, addr.proxyList?.joinToString(), addr.rdsTcpRcode, addr.errMsg
        )
        if (ITHttpUtils.mReportTCP) {
            NetUtil.info(NetUtil.logger, "itnet,already report tcp appdns")
        } else if (addr.rdsTcpRcode == 0) {
            ITRDStatUtils.postEventAppdnsStatus(mReport, 0, 0, cost, ITRDStatUtils.httpDNSFirst)
            ITHttpUtils.mReportTCP = true
            ITHttpUtils.tcpAppdnsFailure = false
        } else {
            ITHttpUtils.tcpAppdnsFailure = true
        }
        return connected
    }

    /**
     * 连接代理节点，代理类型的地址会上报连接结果
     */
    override suspend fun connProxy(loop: Int, addr: InAddress): Connection {
        NetUtil.info(NetUtil.logger, "EVENT_NET  connProxy just init, addr=$addr")
        // retryCount counts dials of addresses that came from the disk cache. reportEndStat resets
        // it to 0 when its ping result is 0.
        if (NetSource.tcpRouter.mDiskAddress.contains(addr)) {
            ITHttpUtils.retryCount++
            NetUtil.info(NetUtil.logger, "EVENT_NET  connProxy retryCount is " + ITHttpUtils.retryCount)
        }
        addr.index = NetSource.tcpRouter.getAddrIndex(addr)
        val connected = Connection(addr, NetSource.tcpRouter.timeout.toLong() * loop)

        // Unlike buildChannelAndGetProxy there is no isReady early return, so every proxy dial is
        // timed and, for type 1, reported.
        try {
            connected.connSocket()
        } catch (e: CancellationException) {
            NetUtil.info(
                NetUtil.logger,
                "EVENT_NET connect cancel, addr=" + addr + ",status=1,the exception message is " + e.message
            )
            connected.close()
            throw e
        } catch (e: Exception) {
            NetUtil.info(NetUtil.logger, "EVENT_NET,connect error, addr=$addr!,status=1")
            NetUtil.warn(NetUtil.logger, "connect error", e)
            addr.errMsg = e.toString()
            connected.close()
        }
        val cost = NetUtil.now() - connected.startTime
        connected.connTime = cost
        var ip = addr.addr.hostAddress
        // The index sent in the report comes from getInAddrInPos, not from addr.index set above.
        var index = NetSource.tcpRouter.getInAddrInPos(addr)
        //代理的rds上报
        if (addr.type == 1) {
            // Falls back to -1 when mReport has no transactionId; the value is only logged.
            val transactionId = mReport.optLong("transactionId", -1)
            NetUtil.info(
                NetUtil.logger,
                "EVENT_NET  index is " + index + "，事务id为" + transactionId
            )
            //上报建立连接的状态
            ITRDStatUtils.postEventProxyReg(
                mReport, addr.hostType,
                ip, index, addr.port, addr.ver, cost, addr.rdsTcpRcode, addr.connId, addr.errMsg
            )
        }
        // A failed Connection is returned as well; onConnFinish decides whether it counts.
        return connected
    }

    /**
     * 取出DNS查询结果中的地址
     *
     * @param conn
     * @param inAddress
     */
    override fun onSaveDnsResult(conn: Connection?, inAddress: InAddress): Array<InAddress> {
        // A null or invalid connection yields InAddress.EMPTY_ADDR. queryTcpRouter then emits an
        // empty array, which adds no addresses downstream.
        if (conn == null) return InAddress.EMPTY_ADDR
        if (conn.isValid.not()) return InAddress.EMPTY_ADDR
        // For a valid connection, the validator is cast to QueryValidator and its addr is required
        // to be non-null; either failure throws here.
        val hc = (conn.validator as QueryValidator).addr!!
        if (hc.isNotEmpty()) {
            NetUtil.info(
                NetUtil.logger, "EVENT_NET " + "the dns type is " + inAddress.resolveType +
                    ",inaddress is " + inAddress
            )
            NetUtil.info(
                NetUtil.logger, "EVENT_NET " + "save the host is " + inAddress.host + ",the content is " + inAddress.addr
            )
        }
        // Returns the validator's own array, empty or not.
        return hc
    }

    private fun onConnAllFinish(addrSet: MutableSet<InAddress>) {
        NetUtil.info(
            NetUtil.logger, "EVENT_NET " + "onConnAllFinish connected=" + NetSource.isReady +
                ", cacheHcSize=" + addrSet.size
        )
        // With no successful connection, a type -1, status 3 end report is launched. Otherwise the
        // router's proxy addresses are persisted through saveProxyAddress.
        if (!NetSource.isReady) { //没有连接成功的情况下，都断开了连接
            connectSocketResult(-1, 3)
        } else {
            NetSource.tcpRouter.saveProxyAddress()
        }
    }

    override fun onConnFinish(conn: Connection, addrSet: MutableSet<InAddress>): Boolean {
        NetUtil.info(NetUtil.logger, "EVENT_NET onConn1Finish state=" + conn.status)
        //如果当前的代理没有连接上，移除当前代理
        if (!conn.isConnected) {
            NetSource.tcpRouter.remove(conn.addr)
            addrSet.remove(conn.addr)
            NetUtil.info(NetUtil.logger, "EVENT_NET 移除连不上的Proxy")
            return false
        }
        NetUtil.info(NetUtil.logger, "EVENT_NET  connTime is " + conn.connTime)
        // A connected but slow address is dropped from the router list yet can still be accepted
        // below. Example: connTime 950 removes it, and it still returns true if valid.
        if (conn.connTime >= 800) {
            NetSource.tcpRouter.remove(conn.addr)
        }

        //验证连接是否连通正常
        if (!conn.isValid) {
            NetUtil.info(NetUtil.logger, "EVENT_NET 因为多线程的原因，验证不通过，因此直接返回了")
            return false
        }

        // The first valid connection sets isReady. This stops connectLoop's takeWhile from pulling
        // more addresses and makes this address the router's current one.
        NetSource.isReady = true
        NetSource.tcpRouter.curAddr = conn.addr

        val now = NetUtil.now()
        NetUtil.info(
            NetUtil.logger,
            "EVENT_NET onConn1Finish success, connectTime=" + (now - mStartTime) + " remote=" + conn.socket?.remoteAddress + ' '
        )
        // The ordinal of addr.from becomes conType. reportEndStat saves the network environment
        // only for types 0 and 1, and posts the transaction stat only once thanks to isEndReport.
        connectSocketResult(conn.addr.from.ordinal, 1)
        return true
    }

    /**
     * 获取可连接的代理节点列表
     */
    override fun queryProxyList(tcpFirst: Boolean): Flow<Array<InAddress>> {
        //默认先TcpRouter、再HttpDns、最后HttpBakDNS；（配置文件可配置）
        val typeConf: NetTypeConf = NetSource.typeConf
        //配置文件那些域名需要存在
        NetUtil.info(NetUtil.logger, "EVENT_NET  httpDNS is " + typeConf.toString())
        // A disabled router yields an empty host array, so queryHttpRouter over it emits nothing.
        val httpDNS =
            if (!typeConf.httpRouter) arrayOf<String>() else NetSource.httpRouter
        NetUtil.info(NetUtil.logger, "EVENT_NET  httpDNS is ${httpDNS.joinToString()}")
        val bakHttpDNS =
            if (!typeConf.httpBakRouter) arrayOf<String>() else NetSource.httpRouterBak
        NetUtil.info(NetUtil.logger, "EVENT_NET  bakHttpDNS is ${bakHttpDNS.joinToString()}")
        // The memory cache wins, then the disk cache. Routers are queried only when both are
        // empty, and a non-empty cache replaces all router queries.
        val cacheArray = NetSource.tcpRouter.addrsArray
        if (cacheArray.isNotEmpty()) {
            // 有内存缓存IP，直接使用该IP进行连接
            NetUtil.info(
                NetUtil.logger,
                "EVENT_NET  use cache proxy,cache proxy size is ${cacheArray.size}, memory cache hc is ${cacheArray.joinToString()}"
            )
            return flowOf(cacheArray)
        }

        // 硬盘读取的地址
        val diskArray = NetSource.tcpRouter.diskAddrArray
        if (diskArray.isNotEmpty()) {
            // 硬盘有缓存IP，直接使用该IP进行连接
            NetUtil.info(
                NetUtil.logger,
                "EVENT_NET  use disk proxy,cache proxy size is ${diskArray.size},disk cache hc is ${diskArray.joinToString()}"
            )
            return flowOf(diskArray)
        }


        // When tcpFirst is true, httpDnsFlow holds the TCP router query (empty if disabled) and
        // tcpRouterFlow holds the HTTP router query. Otherwise the two are swapped.
        val httpDnsFlow = when {
            tcpFirst -> if (typeConf.tcpRouter) queryTcpRouter() else emptyFlow()
            else -> queryHttpRouter(httpDNS, false)
        }
        val tcpRouterFlow = when {
            tcpFirst -> queryHttpRouter(httpDNS, false)
            typeConf.tcpRouter -> queryTcpRouter()
            else -> emptyFlow()
        }
        // The backup HTTP router always comes last. onCompletion with a null cause appends the
        // next source only after the previous one ends normally. An error or cancellation, such as
        // connectLoop's takeWhile stopping, skips the later sources.
        val httpBakRouterFlow = queryHttpRouter(bakHttpDNS, true)
        //前一个流结束后再依次查询后面的路由
        return httpDnsFlow.onCompletion { if (it == null) emitAll(tcpRouterFlow) }
            .onCompletion { if (it == null) emitAll(httpBakRouterFlow) }

    }

    override fun queryHttpRouter(hosts: Array<String>, bak: Boolean): Flow<Array<InAddress>> {
        NetUtil.info(NetUtil.logger, "EVENT_NET queryHttpRouter just init, hosts=" + hosts.contentToString())
        // 共享变量用于管理内层多个 host
        val fromBackIndex = AtomicInteger(-1)
        // All hosts are queried concurrently. Each emits its array even when empty, so the caller
        // sees one array per host.
        return hosts.asFlow()
            .withIndex()
            .onEach { yield() }
            .flatMapMerge { (index, host) ->
                flow {
                    val addresses = parse2AppDns(host, mReport, bak, false)
                    if (addresses.isNotEmpty()) fromBackIndex.compareAndSet(-1, index)
                    emit(addresses)
                }
            }
            .onCompletion {
                NetUtil.info(
                    NetUtil.logger,
                    "EVENT_NET queryHttpRouter finish, bak=$bak, index=${fromBackIndex.get()}, hosts=${hosts.contentToString()}"
                )
            }
    }

    /**
     * 解析TCP路由域名并通过其获取代理列表
     */
    override fun queryTcpRouter(): Flow<Array<InAddress>> {
        // Resolves the router hosts through DNSResolve into address batches and flattens them. It
        // keeps deduplicated type 0 addresses, dials each with loop 1, and emits the proxy array
        // that onSaveDnsResult extracts.
        val tcpRouter = NetSource.tcpRouter
        val hosts = Arrays.toString(tcpRouter.host)
        NetUtil.info(NetUtil.logger, "EVENT_NET  queryTcpRouter just init, hosts = " + hosts)
        val hcSet = ConcurrentSkipListSet<InAddress>()
        var tcpStartTime = NetUtil.now()
        val routerAddrFlow = DNSResolve.resolveDNSMul(tcpRouter.host, tcpRouter.port, mReport)
            .onCompletion {
                NetUtil.info(
                    NetUtil.logger,
                    "EVENT_NET  queryTcpRouter resolve finish, hosts = " + Arrays.toString(tcpRouter.host)
                )
            }
            .flatMapMerge { addrs ->
                NetUtil.info(NetUtil.logger, "EVENT_NET  queryTcpRouter resolve cost=" + (NetUtil.now() - tcpStartTime))
                // The timer restarts after each batch, so each logged cost is the time since the
                // previous batch. Example: batches at 120 and 300 after the start log 120, then
                // 180.
                tcpStartTime = NetUtil.now()
                addrs.asFlow()
            }
        return routerAddrFlow
            .filter { filterAddr(it, 0, hcSet) }
            .withIndex()
            .onEach { yield() }
            .flatMapMerge {
                flow {
                    val conn = buildChannelAndGetProxy(1, it.value)
                    emit(onSaveDnsResult(conn, it.value))
                }
            }
    }

    override suspend fun parse2AppDns(
        host: String,
        reportData: JSONObject,
        bak: Boolean,
        proxyCheck: Boolean
    ): Array<InAddress> {
        val ver = ITNetRecord.HEADER_VER.toString() + ""
        val agentFix: String? = Const.getUserAgentAfx()
        val newTime = System.currentTimeMillis()
        val valueNew = "ver=2&pver=$ver&time=$newTime"
        // The token is encryptByPublic applied to the version, protocol version and current
        // millisecond time.
        val token = ITRSACrypto.encryptByPublic(valueNew)
        // LinkedHashMap keeps insertion order, which is the order of the header JSON that is
        // logged and reported.
        val header = LinkedHashMap<String, String>()
        header["Ver"] = "2"
        header["PVer"] = ver
        header["appId"] = ITNetRecord.HEADER_APPID.toString() + ""
        // User-Agent is sent only when the suffix is non-null and non-empty.
        if (agentFix != null && agentFix.isNotEmpty()) {
            header["User-Agent"] = agentFix
        }
        header["token"] = token
        return queryHttpRouter(host, header, reportData, bak, proxyCheck)
    }

    /**
     *  parse json ->InAddress
     */
    private fun queryHttpRouter(
        host: String,
        headers: Map<String, String>,
        transId: JSONObject,
        bak: Boolean, proxyCheck: Boolean
    ): Array<InAddress> {
        // The same JSON string of headers is logged here and passed to postEventHttpRouter in the
        // finally block.
        val headersStr = JSONObject(headers).toString()
        NetUtil.info(NetUtil.logger, "queryHttpRouter host=" + host + ", headers=" + headersStr)
        val startTime = NetUtil.now()
        val EMPTY_STR = ""
        //硬编码，默认请求失败
        var status: Int = -1
        // status stays -1 unless the request returns; the finally block reports it as is.
        var response = EMPTY_STR
        var responseLength: Int = 0
        var appDnsTime: Long = 0
        var decryptCost: Long = 0
        var charContent = EMPTY_STR
        val hashMap = ArrayList<InAddress>() //用于临时keep请求响应的内容
        var errMsg = EMPTY_STR
        var isAborting: Boolean = false
        try {
            // A non-empty response is decrypted with decryptByPublic and parsed by
            // formatJson2InAddress into the temporary list.
            response = HttpsUtils.getForString(host, headers)
            appDnsTime = NetUtil.now() - startTime
            responseLength = response.length
            if (responseLength > 0) {
                status = HttpsURLConnection.HTTP_OK
                charContent = ITRSACrypto.decryptByPublic(response) //解码
                hashMap.addAll(ITHttpUtils.formatJson2InAddress(charContent)) //解析解码的内容
            }
            // Any response that returns without an exception, including an empty one, leaves
            // status at HTTP_OK. The finally block then treats it as a success.
            status = HttpsURLConnection.HTTP_OK
            val detectTime = NetUtil.now()
            // Time spent after the request, which covers decryption and parsing. Example: request
            // 200, total 230, decryptCost 30.
            decryptCost = detectTime - startTime - appDnsTime
            //记录从那个请求
            val from = if (bak) InAddress.From.HTTP_BAK else InAddress.From.HTTP
            for (addr in hashMap) {
                addr.from = from
                NetUtil.info(
                    NetUtil.logger, "EVENT_NET  the addr.from is http or backhttp,the appdnsTime is " +
                        appDnsTime
                )
            }
            val addresses = hashMap.toTypedArray()
            NetUtil.info(
                NetUtil.logger, "queryHttpRouter OK." +
                    "host=" + host + ", bak=" + bak + ", cost=" + appDnsTime +
                    ",decryptCost=" + decryptCost + ",length=" + responseLength +
                    ",addresses=" + Arrays.toString(addresses)
            )
            // A success clears both failure flags, whichever router answered.
            ITHttpUtils.httpAppdnsFailure = false
            ITHttpUtils.backHttpAppdnsFailure = false
            return addresses
        } catch (e: Exception) {
            errMsg = e.message ?: EMPTY_STR
            appDnsTime = NetUtil.now() - startTime
            // This catch also handles cancellation: the call returns the empty array, and
            // isAborting skips all reporting in finally.
            isAborting = e is CancellationException
            if (bak) {
                ITHttpUtils.backHttpAppdnsFailure = true
            } else {
                ITHttpUtils.httpAppdnsFailure = true
            }
            NetUtil.info(
                NetUtil.logger,
                "queryHttpRouter fail.host=$host, cost=$appDnsTime,ExecMsg=$errMsg"
            )
            return InAddress.EMPTY_ADDR
        } finally {
            // proxyCheck true suppresses reporting; parse2AppDns passes its own proxyCheck
            // through, and queryHttpRouter above calls it with false.
            if (!isAborting && !proxyCheck) {
                //上报AppDns 解析结果的状态
                ITRDStatUtils.postEventHttpRouter(
                    transId, bak, host, headersStr, status,
                    responseLength, TextCheckUtils.toReportText(charContent), appDnsTime, decryptCost, errMsg
                )
                // Host queries run concurrently under flatMapMerge. The lock makes the check and
                // set of each report flag and time field happen together, so at most one success
                // event is posted per route.
                synchronized(ITHttpUtils::class.java) {
                    if (bak) {
                        ITHttpUtils.backHttpAppDnsTime = appDnsTime
                        if (status == HttpsURLConnection.HTTP_OK) {
                            if (ITHttpUtils.mReportBackHttp) {
                                NetUtil.info(NetUtil.logger, "itnet, already report backHttp")
                            } else {
                                // The route argument is 2 for the backup router and 1 for the main
                                // one; buildChannelAndGetProxy uses 0 for TCP. The next argument
                                // is 0 on these success posts and 1 on reportEndStat's failure
                                // posts.
                                ITRDStatUtils.postEventAppdnsStatus(
                                    transId, 2,
                                    0, appDnsTime, ITRDStatUtils.httpDNSFirst
                                )
                                ITHttpUtils.mReportBackHttp = true
                            }
                        }
                    } else {
                        ITHttpUtils.httpAPPDnsTime = appDnsTime
                        if (status == HttpsURLConnection.HTTP_OK) {
                            if (ITHttpUtils.mReportHttp) {
                                NetUtil.info(NetUtil.logger, "itnet,already report Http")
                            } else {
                                ITRDStatUtils.postEventAppdnsStatus(
                                    transId, 1,
                                    0, appDnsTime, ITRDStatUtils.httpDNSFirst
                                )
                                ITHttpUtils.mReportHttp = true
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 上报gate 结果
     *
     * @param status 连接的状态，1 表示连接成功
     * @param socketType 连接的类型，-1说明所有的连接都失败了
     * @param socketTime Connected连接的时间
     */
    private suspend fun reportEndStat(socketType: Int, status: Int, socketTime: Long): Int {
        // Returns 0 when status is 1. Otherwise it returns 1001 when the device reports no
        // network, 1002 when a ping to a public host succeeds (also posting the bad-network
        // event), and 1 in the remaining case.
        var ping = 0
        if (status == 1) {
            ping = 0
        } else {
            if (!NetworkUtils.isNetworkConnected(ApplicationUtils.getContext())) {
                ping = 1001
            } else if (NetStateUtils.ping("www.baidu.com", 3000)) {
                ping = 1002
                ITRDStatUtils.postEventBadNetwork(mReport)
            } else {
                ping = 1
            }
        }
        NetUtil.info(NetUtil.logger, "itnet,reportEndStat(),the cost is $socketTime")
        // Each route's failure status is posted only if that route's success or failure was not
        // posted already, and the flag is then set.
        if (ITHttpUtils.httpAppdnsFailure && !ITHttpUtils.mReportHttp) {
            ITRDStatUtils.postEventAppdnsStatus(
                mReport, 1, 1,
                ITHttpUtils.httpAPPDnsTime, ITRDStatUtils.httpDNSFirst
            )
            ITHttpUtils.mReportHttp = true
        }
        // While no DNS result has been posted and the setup is not backup-HTTP-only, both branches
        // that require tcpAppnds post the same all_resolve_failure event.
        if (ITHttpUtils.reportDNSError.not()) {
            if (NetSource.onlyBackHttp()) {
                NetUtil.info(NetUtil.logger, "EVENT_NET,onlyBackHttp")
            } else if (ITHttpUtils.dnsResolveFailure && ITHttpUtils.tcpAppnds) {
                NetUtil.info(NetUtil.logger, "EVENT_NET ITHttpUtils.mDNSResolveFailure")
                ITRDStatUtils.postEventDnsResult(
                    mReport, "all_resolve_failure",
                    1, ITHttpUtils.dnsResolveTime, ITRDStatUtils.httpDNSFirst
                )
                ITHttpUtils.reportDNSError = true
            } else if (ITHttpUtils.tcpAppnds) {
                ITRDStatUtils.postEventDnsResult(
                    mReport, "all_resolve_failure",
                    1, ITHttpUtils.dnsResolveTime, ITRDStatUtils.httpDNSFirst
                )
                ITHttpUtils.reportDNSError = true
            }
        }
        if (ITHttpUtils.tcpAppdnsFailure && !ITHttpUtils.mReportTCP) {
            ITRDStatUtils.postEventAppdnsStatus(
                mReport, 0,
                1, ITHttpUtils.tcpAppdnsTime, ITRDStatUtils.httpDNSFirst
            )
            ITHttpUtils.mReportTCP = true
        }
        if (ITHttpUtils.backHttpAppdnsFailure && !ITHttpUtils.mReportBackHttp) {
            ITRDStatUtils.postEventAppdnsStatus(
                mReport, 2,
                1, ITHttpUtils.backHttpAppDnsTime, ITRDStatUtils.httpDNSFirst
            )
            ITHttpUtils.mReportBackHttp = true
        }
        //表示连接上了,再重置
        if (ping == 0) {
            // The disk-retry counter is reset only when ping is 0, which happens only with status
            // 1.
            ITHttpUtils.retryCount = 0
        }
        // isEndReport makes the transaction stat post once per startConnect, even if several
        // connections pass onConnFinish.
        if (!NetSource.isEndReport) {
            //上报的是连接上的网络类型
            ITRDStatUtils.postEventTransStat(
                mReport, mHcSize, 0, socketTime, ping,
                socketType
            )
            NetSource.isEndReport = true
        }
        //连接成功
        if ((status == 1 && (socketType == 0 || socketType == 1))) {
            // The environment conf is saved with the connection type. Its cacheTime is kept once
            // set, and only a zero cacheTime is replaced by now. Example: cacheTime 0 saves now;
            // cacheTime 5000 saves 5000 again.
            val netWorkEnvironMentConf: NetWorkEnvironment = ITHttpUtils.getNetWorkEnvironMentConf()
            if (netWorkEnvironMentConf.cacheTime == 0L) {
                NetUtil.info(
                    NetUtil.logger,
                    "EVENT_NET  the first time is " + NetUtil.now() + ",the conType is " + socketType + ",the networktype is " + NetworkUtils.getNetworkType(
                        ApplicationUtils.getContext()
                    )
                )
                if (socketType == 0) {
                    ITHttpUtils.saveNetWorkEnvironMentConf(0, NetUtil.now())
                } else {
                    ITHttpUtils.saveNetWorkEnvironMentConf(1, NetUtil.now())
                }
            } else {
                NetUtil.info(
                    NetUtil.logger,
                    "EVENT_NET  save contype，the conType is " + socketType + ",the time is " + netWorkEnvironMentConf.cacheTime + ",the networktype is " + NetworkUtils.getNetworkType(
                        ApplicationUtils.getContext()
                    ) + " "
                )
                if (socketType == 0) {
                    ITHttpUtils.saveNetWorkEnvironMentConf(
                        0,
                        netWorkEnvironMentConf.cacheTime
                    )
                } else {
                    ITHttpUtils.saveNetWorkEnvironMentConf(
                        1,
                        netWorkEnvironMentConf.cacheTime
                    )
                }
            }
        }
        // connectSocketResult ignores this return value.
        return ping
    }

    /**
     * 连接的结果，按连接类型进行连接结果的上报
     * @param conType 连接的类型，-1 表示所有的连接都失败了
     * @param status 连接的状态
     */
    private fun connectSocketResult(conType: Int, status: Int) {
        // The cost is measured before launching, so the time reportEndStat spends pinging is not
        // counted.
        val cost = NetUtil.now() - mStartTime
        // Runs in this scope so the caller does not wait for the network check or the stat posts.
        launch { reportEndStat(conType, status, cost) }

    }


}
