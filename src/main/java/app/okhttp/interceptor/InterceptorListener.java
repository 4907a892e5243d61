/*
 * Declares listener callbacks that take OkHttp requests and responses: an enable check, hooks for
 * the request, the response or an I/O failure, each with the call's transaction state, and a
 * capture check.
 */
package app.okhttp.interceptor;

import com.networkbench.agent.impl.instrumentation.NBSTransactionState;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface InterceptorListener {
    boolean isEnabled();

    void onRequest(Request request, NBSTransactionState txnData) throws Exception;

    void onResponse(Response response, NBSTransactionState txnData) throws Exception;

    void onFailure(NBSTransactionState txnData, IOException ioe) throws Exception;

    boolean isCapturing();

}
