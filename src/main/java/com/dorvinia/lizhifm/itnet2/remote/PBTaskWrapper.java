/*
 * Base for tasks whose request and response are protobuf builders. req2Buf runs the one-shot lazy
 * setter, builds the request, serializes it into an exactly sized byte array and then calls
 * onPostEncode. buf2Resp merges received bytes into the response builder and returns
 * onPostDecode's code. Failures are logged rather than thrown: encoding falls back to EMPTY_BUF
 * and decoding returns -1.
 */
package com.dorvinia.lizhifm.itnet2.remote;

import android.os.RemoteException;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.dorvinia.lizhifm.itnet2.utils.NetUtil;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PBTaskWrapper<T extends MessageLite.Builder, R extends MessageLite.Builder> extends AbstractTaskWrapper {
    public static final long DEFAULT_REQ_TIMEOUT = 60000L;
    /**
     * Companion holds no members beyond its constructors.
     */
    public static final PBTaskWrapper.Companion Companion = new PBTaskWrapper.Companion(null);

    @NotNull
    public R mResponse;

    @NotNull
    public T mRequest;
    // 用于每次请求前懒加载请求参数
    @Nullable
    public Consumer<T> mLazySetter;

    public PBTaskWrapper(@NotNull T request, @NotNull R response) {
        this.mRequest = request;
        this.mResponse = response;
    }

    @NotNull
    public final R getMResponse() {
        return this.mResponse;
    }

    public final void setMResponse(@NotNull R mResponse) {
        this.mResponse = mResponse;
    }

    @NotNull
    public final T getMRequest() {
        return this.mRequest;
    }

    public final void setMRequest(@NotNull T mRequest) {
        this.mRequest = mRequest;
    }

    @Nullable
    public final Consumer<T> getMLazySetter() {
        return this.mLazySetter;
    }

    public final void setMLazySetter(@Nullable Consumer<T> mLazySetter) {
        this.mLazySetter = mLazySetter;
    }

    /**
     * 设置请求参数
     */
    @NotNull
    public final PBTaskWrapper<T, R> lazySetParam(@NotNull Consumer<T> lazySetter) {
        mLazySetter = lazySetter;
        return this;
    }

    /**
     * 在发送请求前调用，用于延时设置请求参数
     */
    public final void onPreEncode(@NotNull T req) {
        Consumer<T> lazySetter = mLazySetter;
        // Cleared before the setter runs, so it applies at most once even if it throws; a second
        // req2Buf call encodes the request as already mutated.
        mLazySetter = null;
        if (lazySetter != null) {
            try {
                lazySetter.accept(req);
            } catch (Exception e) {
                // A failing setter only logs, and encoding continues with whatever fields were
                // set.
                NetUtil.INSTANCE.getLogger().info("set param failed", e);
            }
        }
    }

    /**
     * 在请求编码后调用
     */
    public void onPostEncode(@Nullable byte[] data){}

    /**
     * 在响应数据解码后调用
     */
    public int onPostDecode(@NotNull R response) {
        // Returns 0 by default; subclasses can return another code to report a response they
        // reject.
        return 0;
    }

    /**
    * 将protobuf数据转成[]byte结果
    */
    @Override
    @NotNull
    public byte[] req2Buf(int taskId) throws RemoteException {
        byte[] result = EMPTY_BUF;
        try {
            onPreEncode(mRequest);
            MessageLite messageLite = mRequest.build();
            // Sizing by getSerializedSize lets the array-backed stream write straight into encoded
            // with no spare bytes.
            byte[] encoded = new byte[messageLite.getSerializedSize()];
            messageLite.writeTo(CodedOutputStream.newInstance(encoded));
            NetUtil.INSTANCE.getLogger()
                    .info("PTW.req2Buf: taskId={};cmdId={}, length={}",
                            taskId, getCmdId(), encoded.length);
            // result changes only after writeTo succeeds, so a build or write failure returns
            // EMPTY_BUF; if onPostEncode then throws, the already encoded bytes are still
            // returned.
            result = encoded;
            onPostEncode(result);
        } catch (Exception e) {
            NetUtil.INSTANCE.getLogger().warn("PTW.req2Buf Error!", e);
        }
        return result;
    }

    /**
     * 在接收到响应时，将[]byte 解析成protobuf数据
     */
    @Override
    public int buf2Resp(int taskId, @NotNull byte[] buf, int offset, int length) throws RemoteException {
        try {
            NetUtil.INSTANCE.getLogger()
                    .info("PTW.buf2Resp: taskId={};cmdId={}, length={}",
                            taskId, getCmdId(), buf.length);
            // mergeFrom adds to the existing builder rather than replacing it, so fields set
            // earlier stay unless the bytes overwrite them, and repeated fields append.
            this.mResponse.mergeFrom(buf, offset, length);
            return onPostDecode(getMResponse());
        } catch (Exception e) {
            NetUtil.INSTANCE.getLogger().warn("PTW.buf2Resp Error!", e);
            // -1 signals that parsing or onPostDecode threw.
            return -1;
        }
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
