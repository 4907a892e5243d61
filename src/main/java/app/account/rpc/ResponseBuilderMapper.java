/*
 * Stateless RxJava function that builds the account token response from its builder.
 * AccountTokenRpc uses the shared INSTANCE.
 */
package app.account.rpc;

import com.alletec.redmarch.RedMarchBusiness;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ResponseBuilderMapper<T, R> implements Function<RedMarchBusiness.ResponseRVarifyAccountToken.Builder, RedMarchBusiness.ResponseRVarifyAccountToken> {
    public static final ResponseBuilderMapper INSTANCE = new ResponseBuilderMapper<>();

    public final RedMarchBusiness.ResponseRVarifyAccountToken apply(@NotNull RedMarchBusiness.ResponseRVarifyAccountToken.Builder builder) {
        // A null builder throws before build is called.
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        return builder.build();
    }
}
