/*
 * Rx mapping step that turns the response builder a PBRxTask emits into a built
 * ResponseServerConfig; the untyped apply casts its argument and delegates to the typed one.
 */
package app.network.h5;

import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;

import io.reactivex.functions.Function;

import org.jetbrains.annotations.Nullable;

public final class ServerConfigMapper<T, R> implements Function {
    public static final ServerConfigMapper INSTANCE = new ServerConfigMapper<>();

    public final LZUserCommonPtlbuf.ResponseServerConfig apply(@Nullable LZUserCommonPtlbuf.ResponseServerConfig.Builder builder) {
        return builder.build();
    }

    @Override
    public Object apply(Object o) {
        return apply((LZUserCommonPtlbuf.ResponseServerConfig.Builder) o);
    }
}
