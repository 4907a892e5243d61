/*
 * Builds a request with a standard head, wraps it in an authenticated PBRxTask under opcode 24584,
 * and exposes the reply as an Observable of the built response message.
 */
package app.account.rpc;

import com.alletec.redmarch.RedMarchBusiness;
import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import net.torranor.HeadBuilder;

/**
 * [ᥦ(っ•^•ᥦ ] 获取账号token
 */
public final class AccountTokenRpc {
    public static final AccountTokenRpc INSTANCE = new AccountTokenRpc();

    @NotNull
    public final Observable<RedMarchBusiness.ResponseRVarifyAccountToken> fetchAccountToken() {
        RedMarchBusiness.RequestRVarifyAccountToken.Builder reqBuilder = RedMarchBusiness.RequestRVarifyAccountToken.newBuilder();
        RedMarchBusiness.ResponseRVarifyAccountToken.Builder respBuilder = RedMarchBusiness.ResponseRVarifyAccountToken.newBuilder();
        // Throws if the request builder is null, before any field is set.
        Intrinsics.checkExpressionValueIsNotNull(reqBuilder, "reqBuilder");
        reqBuilder.setHead(HeadBuilder.buildHead());
        PBRxTask rxTask = new PBRxTask(reqBuilder, respBuilder);
        rxTask.setOP(24584);
        rxTask.setNeedAuth(true);
        // ResponseBuilderMapper turns each response builder the task emits into a built message.
        Observable<RedMarchBusiness.ResponseRVarifyAccountToken> observable = rxTask.observe().map(ResponseBuilderMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(observable, "rxTask.observe().map { b\u2026lder -> builder.build() }");
        return observable;
    }
}
