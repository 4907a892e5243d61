/*
 * Resolves a domain over HTTPS against the Google DNS JSON endpoint on a worker thread, waiting up
 * to the given timeout. The worker fills a shared Record and the captured inetAddress variable.
 * The calling thread then stamps the end time and returns the record's result IPs, the record and
 * the addresses as a Triple.
 */
package com.braratix.dns.impl



import app.sdk.util.JsonUtils
import com.google.gson.Gson
import com.braratix.dns.dnsinterface.IResolverable
import com.braratix.dns.model.GoogleDNSData
import com.braratix.dns.model.Record
import com.braratix.dns.util.DNSResolveUtils
import com.dorvinia.socket.network.http.HttpsUtils
import com.dorvinia.lizhifm.itnet2.utils.NetUtil
import app.sdk.util.JsonUtils
import java.net.InetAddress

class GoogleDnsResolve : IResolverable {
    /**
     * Holds the URL of the most recent query and is overwritten on each call.
     */
    var url: String? = null
    override fun queryDefiniteIPs(domain: String, timeout: Long): Triple<Array<String>, Array<Record>, Array<InetAddress>> {
        val record = Record(NetUtil.now())
        var inetAddress = DNSResolveUtils.EMPTY_IP_LIST
        record.target = DNSResolveUtils.GOOGLEDNS
        record.model = "HTTP"
        fun doGoogleResolve() {
            try {
                url = "${DNSResolveUtils.GOOGLEDNS}$domain${DNSResolveUtils.GOOGLE_DNS_SUFFIX}"
                val content = HttpsUtils.getForString(url, null)
                record.content = content
                val data = JsonUtils.fromJson(Gson(), content, GoogleDNSData::class.java)
                data?.let {
                    val answerData = it.answer
                    val addresses = arrayListOf<InetAddress>()
                    val result = arrayListOf<String>()
                    // Answer entries with null data are skipped.
                    answerData?.forEach {
                        it.data?.let { ip ->
                            result.add(ip)
                        }
                    }
                    if (result.isNotEmpty()) {
                        record.resultIPs = result.toTypedArray()
                        record.resultIPs.forEach {
                            // Only strings that pass isIp become InetAddress objects, and
                            // getByName just parses an IP literal; other answer strings stay in
                            // resultIPs but not in the address array.
                            if (DNSResolveUtils.isIp(it)) {
                                addresses.add(InetAddress.getByName(it))
                            }
                        }
                        inetAddress = addresses.toTypedArray()
                    } else {
                        inetAddress = DNSResolveUtils.EMPTY_IP_LIST
                    }
                    // Success is set even when no answer had data; if the JSON parses to null, the
                    // status is left unset.
                    record.status = DNSResolveUtils.RESOLVE_SUCCESS
                }
            } catch (e: Exception) {
                e.message?.let { record.errMsg = it }
                record.status = DNSResolveUtils.RESOLVE_FALURE
                NetUtil.info(NetUtil.logger, "GoogleDnsResolve end,exception,the message is ${e.message}")
            }
        }

        val thread = Thread {
            doGoogleResolve()
        }
        thread.start()
        // Wait for the lookup at most `timeout` milliseconds
        thread.join(timeout)
        record.endTime = NetUtil.now()
        NetUtil.info(NetUtil.logger, "GoogleDnsResolve end,success,the result is ${inetAddress.joinToString()}")
        return Triple(record.resultIPs, arrayOf(record), inetAddress)
    }

}
