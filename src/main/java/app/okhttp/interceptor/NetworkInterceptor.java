/*
 * Intercepts each OkHttp call to link the transaction state carried as the request's tag to the
 * connection's socket. When the h_2 check passes and a state is found, it calls o0 on that state,
 * reads the socket's private impl field by reflection and, if that implementation is a
 * SocketTransactionHook, hands it the state. Any error along the way is logged and swallowed, and
 * the request then proceeds unchanged.
 */
package app.okhttp.interceptor;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSTransactionState;
import com.networkbench.agent.impl.util.h_2;

import util.log.Logger2;
import app.sdk.logging.LoggerFactory;
import app.socket.SocketTransactionHook;
import app.util2.ReflectionUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.net.SocketImpl;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkInterceptor implements Interceptor {

    public static final Logger2 logger = LoggerFactory.getLogger();

    public NetworkInterceptor() {
        Log.d("TingYun", "OkHttpInstrumentation3 - wrapping Instructor");
    }

    private NBSTransactionState getTransactionState(Request request) {
        if (request == null) {
            return null;
        }
        // Only a tag of type NBSTransactionState counts; a request without one is not tracked and
        // yields null.
        if (request.tag() == null || !(request.tag() instanceof NBSTransactionState)) {
            return null;
        }
        NBSTransactionState transactionState = (NBSTransactionState) request.tag();
        return transactionState;
    }

    /**
     * 通过反射获取socket中的socketimpl，若其实现了SocketTransactionHook则返回，否则返回null
     */
    private SocketTransactionHook getSocketImpl(Socket socket) {
        if (socket == null) {
            return null;
        }
        try {
            // impl is a private field of java.net.Socket, so it is read by reflection; any
            // failure, such as the field being absent, is caught below and yields null.
            Field implField = Socket.class.getDeclaredField("impl");
            SocketImpl socketImpl = (SocketImpl) ReflectionUtil.readFieldQuietly(implField, socket);
            if (socketImpl != null && (socketImpl instanceof SocketTransactionHook)) {
                logger.debug("socketImpl is NBSSocketImplTransInterface");
                return (SocketTransactionHook) socketImpl;
            } else {
                logger.debug("socketImpl is " + (socketImpl == null ? "null" : socketImpl.getClass().getName()));
            }
        } catch (Throwable e) {
            logger.error("getSocketImpl error: " + e);
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Tracking is best-effort: every Throwable is swallowed here so the instrumentation cannot
        // stop the call from proceeding.
        try {
            if (h_2.u0().i()) {
                logger.debug("enter intercept");
                NBSTransactionState transactionState = getTransactionState(chain.request());
                if (transactionState != null) {
                    logger.debug("transactionState != null");
                    transactionState.o0();
                    SocketTransactionHook transImpl = getSocketImpl(chain.connection().socket());
                    if (transImpl != null) {
                        transImpl.setTransactionState(transactionState);
                        logger.debug("set transactionState successed in :" + transImpl.getClass().getName() + ", transactionState:" + transactionState);
                    }
                }
            }
        } catch (Throwable e) {
            logger.debug("error NBSOkHttp3NetworkInterceptor_ intercept:" + e);
        }

        // Proceeds with the original request outside the try, so I/O errors from the call itself
        // still propagate to the caller.
        return chain.proceed(chain.request());
    }
}
