/*
 * Resolves one host through seven DNS sources at once, each in its own child coroutine of the
 * producer scope, and sends every usable answer into the producer's channel. Every child follows
 * the same steps: run its lookup, take the first Record, fix up a record whose end time is before
 * its start time, send the result paired with the addresses, then post a statistics event built
 * from the same record into the shared reportData. Results reach the collector in completion
 * order, not launch order. The function returns as soon as all children are launched; the
 * enclosing producer waits for them before its channel closes.
 */
package com.dorvinia.tcp.appdns

import com.braratix.dns.impl.GoogleUDPDnsResolve
import com.braratix.dns.impl.PublicUDPDnsResolve
import com.braratix.dns.impl.TelecomDnsResolve
import com.braratix.dns.model.Record
import com.braratix.dns.util.DNSResolveUtils
import com.dorvinia.lizhifm.itnet.services.stn.NetSource
import com.dorvinia.lizhifm.itnet.util.ITHttpUtils
import com.dorvinia.lizhifm.itnet.util.ITRDStatUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import com.dorvinia.lizhifm.itnet2.utils.NetUtil.info
import com.dorvinia.lizhifm.itnet2.utils.NetUtil.logger
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.InetAddress

/**
 * Resolves [host] with every DNS source in parallel, sends each result to the flow and reports it.
 */
suspend fun ProducerScope<Pair<ResolveResult, Array<InetAddress>>>.resolveDns(host: String, timeout: Long, reportData: JSONObject) {
    // 开始 dns 解析
    ITHttpUtils.setTcpAppnds(true)
    // DNSPOD
    launch {
        val record: Record
        // The lookup returns a triple whose second element is the list of records and whose third
        // element is the address array sent downstream.
        val dnspod = DNSInject.dndResolve(DNSInject.ResolveType.DNSPOD, host, timeout)
        // Only the first record is used. An empty list ends this lookup without a result, so the
        // other lookups keep running.
        record = dnspod.second.firstOrNull() ?: return@launch
        // An end time earlier than the start time means the lookup never finished cleanly, so the
        // end time is set to now and the status is forced to failure. Example: startTime 1000 and
        // endTime 0 become endTime 1350 (the current time), so the duration sent and reported is
        // 350 and the status is RESOLVE_FALURE.
        if (record.endTime < record.startTime) {
            record.endTime = NetUtil.now()
            record.status = DNSResolveUtils.RESOLVE_FALURE
        }
        // The duration is endTime minus startTime after the fix-up above. The numeric argument is
        // 1 here, 2 in the PUBLICDNS lookup and 0 in every other lookup.
        val dnsReponse = Pair<ResolveResult, Array<InetAddress>>(
            ResolveResult(
                host,
                1, record.status,
                record.endTime - record.startTime,
                DNSResolveUtils.TENCENT
            ), dnspod.third)
        // send suspends while the channel cannot take the pair, so a slow collector also delays
        // the report below. If the scope is cancelled while suspended, send throws and this lookup
        // posts no report.
        send(dnsReponse)
        // The record's IPs are joined with the default ", " separator. The status, times and
        // duration match the values already sent, including any failure fix-up.
        ITRDStatUtils.postEventDNSResolve(
            reportData, record.status, DNSResolveUtils.DNSPOD, host, DNSResolveUtils.TENCENT,
            record.content, record.resultIPs.joinToString(),
            record.startTime, record.endTime,
            record.endTime - record.startTime, record.errMsg, NetSource.isHttpRouterFirst(), true
        )

    }
    // aliDNS
    launch {
        val record: Record
        // Uses the same steps as the DNSPOD lookup. Only the resolve type, the numeric argument 2
        // and the ALI tag differ.
        val dnspod = DNSInject.dndResolve(DNSInject.ResolveType.PUBLICDNS, host, timeout)
        record = dnspod.second.firstOrNull() ?: return@launch
        if (record.endTime < record.startTime) {
            record.endTime = NetUtil.now()
            record.status = DNSResolveUtils.RESOLVE_FALURE
        }
        val dnsReponse = Pair<ResolveResult, Array<InetAddress>>(
            ResolveResult(
                host,
                2,
                record.status, record.endTime - record.startTime, DNSResolveUtils.ALI), dnspod.third)
        send(dnsReponse)
        ITRDStatUtils.postEventDNSResolve(
            reportData, record.status, DNSResolveUtils.PUBLICDNS, host, DNSResolveUtils.ALI,
            record.content, record.resultIPs.joinToString(),
            record.startTime, record.endTime,
            record.endTime - record.startTime, record.errMsg, NetSource.isHttpRouterFirst(), true
        )
    }

    // local
    launch {
        val record: Record
        // For the local lookup, the report below passes LOCAL both as the source and as the
        // provider tag.
        val dnspod = DNSInject.dndResolve(DNSInject.ResolveType.LOCAL, host, timeout)
        record = dnspod.second.firstOrNull() ?: return@launch
        if (record.endTime < record.startTime) {
            record.endTime = NetUtil.now()
            record.status = DNSResolveUtils.RESOLVE_FALURE
        }
        val dnsReponse = Pair<ResolveResult, Array<InetAddress>>(
            ResolveResult(host,
                0,
                record.status, record.endTime - record.startTime, DNSResolveUtils.LOCAL)
            , dnspod.third)
        send(dnsReponse)
        ITRDStatUtils.postEventDNSResolve(
            reportData, record.status, DNSResolveUtils.LOCAL, host, DNSResolveUtils.LOCAL,
            record.content, record.resultIPs.joinToString(),
            record.startTime, record.endTime,
            record.endTime - record.startTime, record.errMsg, NetSource.isHttpRouterFirst(), true
        )
    }
    // googledns
    launch {
        // Logs before the lookup starts, so the log shows whether this lookup started even when it
        // returns no record.
        logger.info("开始谷歌dns解析")
        val record: Record
        val dnspod =
            DNSInject.dndResolve(DNSInject.ResolveType.GOOGLEDNS, host, timeout)
        record = dnspod.second.firstOrNull() ?: return@launch
        logger.info("谷歌dns解析完成,record is $record")
        if (record.endTime < record.startTime) {
            record.endTime = NetUtil.now()
            record.status = DNSResolveUtils.RESOLVE_FALURE
        }
        val dnsReponse = Pair<ResolveResult, Array<InetAddress>>(
            ResolveResult(
                host,
                0,
                record.status, record.endTime - record.startTime, DNSResolveUtils.GOOGLE
            ),
            dnspod.third
        )
        send(dnsReponse)
        ITRDStatUtils.postEventDNSResolve(
            reportData, record.status, DNSResolveUtils.GOOGLEDNS, host, DNSResolveUtils.GOOGLE,
            record.content, record.resultIPs.joinToString(),
            record.startTime, record.endTime,
            record.endTime - record.startTime, record.errMsg, NetSource.isHttpRouterFirst(), true
        )
    }
    // The Telecom resolver is built here instead of through DNSInject. Its error callback must be
    // set before queryIPs runs, so that errors raised during the query reach the callback.
    launch {
        logger.info("开始114dns解析")
        val telecomDnsResolve = TelecomDnsResolve()
        telecomDnsResolve.resolveError = ResolveErrorCallback()
        val record: Record
        // queryIPs returns the same triple shape as DNSInject.dndResolve: the records are in the
        // second element and the addresses in the third.
        val dnspod = telecomDnsResolve.queryIPs(host, timeout)
        record = dnspod.second.firstOrNull() ?: return@launch
        // This log runs only when at least one record came back. An empty result returns on the
        // line above without sending or reporting.
        logger.info("114dns解析完成,record is $record")
        if (record.endTime < record.startTime) {
            record.endTime = NetUtil.now()
            record.status = DNSResolveUtils.RESOLVE_FALURE
        }
        val dnsReponse = Pair<ResolveResult, Array<InetAddress>>(
            ResolveResult(
                host,
                0, record.status, record.endTime - record.startTime, DNSResolveUtils.OOF)
            , dnspod.third)
        send(dnsReponse)
        ITRDStatUtils.postEventDNSResolve(
            reportData, record.status, DNSResolveUtils.TELECOM_DNS, host, DNSResolveUtils.OOF,
            record.content, record.resultIPs.joinToString(),
            record.startTime, record.endTime,
            record.endTime - record.startTime, record.errMsg, NetSource.isHttpRouterFirst(), true
        )
    }
    // Like the Telecom lookup, this resolver is built directly, but no error callback is set on it
    // before the query.
    launch {
        logger.info("开始阿里udp dns解析")
        val publicUDPDnsResolve = PublicUDPDnsResolve()
        val record: Record
        val dnspod = publicUDPDnsResolve.queryIPs(host, timeout)
        // As above, an empty record list ends this lookup without a result.
        record = dnspod.second.firstOrNull() ?: return@launch
        logger.info("阿里udp dns解析完成,record is $record")
        if (record.endTime < record.startTime) {
            record.endTime = NetUtil.now()
            record.status = DNSResolveUtils.RESOLVE_FALURE
        }
        val dnsReponse = Pair<ResolveResult, Array<InetAddress>>(
            ResolveResult(
                host,
                0, record.status, record.endTime - record.startTime, DNSResolveUtils.ALI_UDP)
            , dnspod.third)
        send(dnsReponse)
        // The report uses PUBLIC_DNS_SERVER_ADDRESS as the source and ALI_UDP as the provider tag,
        // matching the tag placed in the ResolveResult sent above.
        ITRDStatUtils.postEventDNSResolve(
            reportData,
            record.status,
            DNSResolveUtils.PUBLIC_DNS_SERVER_ADDRESS,
            host,
            DNSResolveUtils.ALI_UDP,
            record.content,
            record.resultIPs.joinToString(),
            record.startTime,
            record.endTime,
            record.endTime - record.startTime,
            record.errMsg,
            NetSource.isHttpRouterFirst(),
            true
        )
    }
    // This is the last of the seven lookups and follows the same steps as the other resolvers that
    // are built directly.
    launch {
        logger.info("谷歌udp dns解析")
        val googleUDPDnsResolve = GoogleUDPDnsResolve()
        val record: Record
        val dnspod = googleUDPDnsResolve.queryIPs(host, timeout)
        record = dnspod.second.firstOrNull() ?: return@launch
        logger.info("谷歌udp dns解析完成,record is $record")
        if (record.endTime < record.startTime) {
            record.endTime = NetUtil.now()
            record.status = DNSResolveUtils.RESOLVE_FALURE
        }
        // The ResolveResult carries the GOOGLEUDP tag. The report below adds GOOGLE_UDP_SERVR as
        // its source.
        val dnsReponse = Pair<ResolveResult, Array<InetAddress>>(
            ResolveResult(host,
                0, record.status, record.endTime - record.startTime, DNSResolveUtils.GOOGLEUDP)
            , dnspod.third)
        send(dnsReponse)
        // Posted only after the send above returns, with the same status and duration that the
        // collector received.
        ITRDStatUtils.postEventDNSResolve(
            reportData, record.status, DNSResolveUtils.GOOGLE_UDP_SERVR, host,
            DNSResolveUtils.GOOGLEUDP, record.content, record.resultIPs.joinToString(),
            record.startTime, record.endTime, record.endTime - record.startTime,
            record.errMsg, NetSource.isHttpRouterFirst(), true
        )
    }

}
