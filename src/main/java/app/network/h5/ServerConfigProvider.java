/*
 * Sends a server-config protobuf request through a PBRxTask and exposes the reply as an Observable
 * of the built response. The request carries a freshly built head, the config id, the version code
 * and, when given, a uri; ServerConfigMapper then turns the filled response builder into an
 * immutable message.
 */
package app.network.h5;

import com.dorvinia.lizhifm.itnet2.remote.PBRxTask;
import com.dorvinia.lizhifm.protocol.LZUserCommonPtlbuf;

import io.reactivex.Observable;

import net.torranor.HeadBuilder;

import org.jetbrains.annotations.Nullable;

public final class ServerConfigProvider {
    public static final ServerConfigProvider INSTANCE = new ServerConfigProvider();

    @Nullable
    public final Observable<LZUserCommonPtlbuf.ResponseServerConfig> requestServerConfig(@Nullable String uri, long configId, int versionCode) {
        LZUserCommonPtlbuf.RequestServerConfig.Builder requestServerConfigBuilder = LZUserCommonPtlbuf.RequestServerConfig.newBuilder();
        LZUserCommonPtlbuf.ResponseServerConfig.Builder responseServerConfigBuilder = LZUserCommonPtlbuf.ResponseServerConfig.newBuilder();
        LZUserCommonPtlbuf.RequestServerConfig.Builder configuredBuilder = requestServerConfigBuilder.setHead(HeadBuilder.buildHead()).setConfigId(configId);
        configuredBuilder.setVersionCode(versionCode);
        // Protobuf string setters reject null, so the uri field is left unset when none is given.
        if (uri != null) {
            requestServerConfigBuilder.setUri(uri);
        }
        PBRxTask task = new PBRxTask<>(requestServerConfigBuilder, responseServerConfigBuilder);
        task.setOP(OpCodes.OP_SERVER_CONFIG);
        return task.observe().map(ServerConfigMapper.INSTANCE);
    }
}
