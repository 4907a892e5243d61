/*
 * Fetches a cashier token and checks an H5 page signature through protobuf requests. Each suspend
 * call creates request and response builders and wraps them in a PBCoTask with an operation code
 * and auth turned on. It also gives the task a Consumer that fills the request fields, then
 * suspends on sendAsync().await(). Both fillers set a new head from HeadBuilder on their request.
 * Each result is read from the response's rcode or token.
 */
package com.alletec.redmarch.paycenter.network

import net.torranor.HeadBuilder
import com.alletec.redmarch.RedMarchBusiness.RequestCashierToken
import com.alletec.redmarch.RedMarchBusiness.ResponseCashierToken
import com.dorvinia.lizhifm.itnet2.remote.PBCoTask
import com.dorvinia.lizhifm.lzlogan.Logz
import com.dorvinia.lizhifm.protocol.LZCommonPartPtlbuf.RequestH5VerifySign
import com.dorvinia.lizhifm.protocol.LZCommonPartPtlbuf.ResponseH5VerifySign
import io.reactivex.functions.Consumer

object ITNetCashier {
    suspend fun requestCashierToken(): String {
        Logz.tag("Cashier").info("requestCashierToken")

        val request = RequestCashierToken.newBuilder()
        val respTemp = ResponseCashierToken.newBuilder()
        val task = PBCoTask(request, respTemp).apply {
            setOP(24582)
            setNeedAuth(true)
            lazySetParam(CashierTokenRequestFiller)
        }
        // The token is returned as received, and rcode here is only logged, not checked.
        val resp = task.sendAsync().await()
        val token = resp.token
        val rcode = resp.rcode
        Logz.tag("Cashier").info("responseCashierToken rcode=$rcode")
        return token
    }

    suspend fun verifySign(sign: String, url: String, udid: String, extraData: String): Boolean {

            Logz.tag("Cashier").info("requestH5VerifySign sign = $sign  url = $url  udid=$udid extraData=$extraData")
            val request = RequestH5VerifySign.newBuilder()
            val respTemp = ResponseH5VerifySign.newBuilder()
            val task = PBCoTask(request, respTemp).apply {
                setOP(771)
                setNeedAuth(true)
                lazySetParam(VerifySignRequestFiller(sign=sign, url=url, udid=udid, extraData=extraData))
            }
            val resp = task.sendAsync().await()
            val rcode = resp.rcode
            Logz.tag("Cashier").info("responseH5VerifySign rcode = $rcode")

        // Only an rcode of 0 counts as verified, so a code such as 1 returns false.
        return rcode == 0
    }

    /**
     * The filler holds no state, so this one shared instance serves every token request.
     */
    private object CashierTokenRequestFiller : Consumer<RequestCashierToken.Builder> {
        override fun accept(b1: RequestCashierToken.Builder) {
            b1.head = HeadBuilder.buildHead()
        }
    }

    /**
     * Keeps the four values from verifySign so that accept can copy them into the builder whenever
     * it is called.
     */
    private class VerifySignRequestFiller
    constructor(private val sign: String?, private val url: String?, private val udid: String?, private val extraData: String?) :
        Consumer<RequestH5VerifySign.Builder> {
        override fun accept(b1: RequestH5VerifySign.Builder) {
            b1.head = HeadBuilder.buildHead()
            b1.sign = sign
            b1.url = url
            // Logs the url read back from the builder after it is assigned.
            Logz.tag("Cashier").info("url " + b1.url)
            b1.udid = udid
            b1.extraData = extraData
        }
    }
}
