package standin.server;

import com.alletec.redmarch.RedMarchBusiness;
import com.alletec.redmarch.RedMarchModels;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in server (not part of the app): the version check (24583) and the download of
 * the released APK ({@link #APK_PATH}), computed from the {@link Release} the server holds. The
 * check answers rcode 1 with the release when its build is newer than the client's (head
 * clientVersion), forceUpdate 1 when the client is below the release's lowest supported build;
 * else rcode 0 (nothing newer).
 */
public final class UpdateOps implements OpModule {
    public static final int OP_CHECK_VERSION_UPDATE = 24583;
    public static final String APK_PATH = "/update/app.apk";

    /** The app release the server offers, with the APK's bytes. */
    public static final class Release {
        private static final Map<ServerState, Release> RELEASES = new WeakHashMap<>();

        public volatile int buildCode;
        /** clients below this build must update */
        public volatile int minBuildCode;
        public volatile String version = "";
        public volatile String feature = "";
        public volatile byte[] apk = new byte[0];

        public static synchronized Release of(ServerState state) {
            return RELEASES.computeIfAbsent(state, s -> new Release());
        }
    }

    @Override
    public void register(OpRegistry registry) {
        registry.op(OP_CHECK_VERSION_UPDATE, call -> {
            RedMarchBusiness.RequestRCheckVersionUpdate req = RedMarchBusiness.RequestRCheckVersionUpdate.parseFrom(call.body);
            Release release = Release.of(call.state());
            int client = req.getHeadChecked().getClientVersion();
            RedMarchBusiness.ResponseRCheckVersionUpdate.Builder resp = RedMarchBusiness.ResponseRCheckVersionUpdate.newBuilder();
            if (release.buildCode <= client) {
                return resp.setRcode(0).build().toByteArray();
            }
            RedMarchModels.marUpdate update = RedMarchModels.marUpdate.newBuilder()
                    .setBuildCode(release.buildCode).setVersion(release.version).setFeature(release.feature)
                    .setMd5(md5(release.apk))
                    .setUrl("http://127.0.0.1:" + call.server.port() + APK_PATH)
                    .build();
            return resp.setRcode(1).setForceUpdate(client < release.minBuildCode ? 1 : 0).setUpdate(update).build().toByteArray();
        });
        registry.http(APK_PATH, (method, path, headers, body, server) -> Release.of(server.state).apk);
    }

    static String md5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        return String.format("%032x", new BigInteger(1, digest));
    }
}
