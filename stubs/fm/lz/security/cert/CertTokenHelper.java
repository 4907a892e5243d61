package fm.lz.security.cert;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the maker's certificate-token security library (native, not served). It only lets
 * the long link's channel registration (protocol version 4 and up) run: the "certificate info" is
 * the package name, and a token is a SHA-256 over the key id, the package name and the data. The
 * stand-in server (LongLinkConnection) makes the same token to check a registration.
 */
public final class CertTokenHelper {
    private CertTokenHelper() {
    }

    public static byte[] getCertInfo(Context context, String extra, int type) {
        return (context.getPackageName() + "|" + extra + "|" + type).getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] tokenGen(Context context, String data, int keyId) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((keyId + "|" + context.getPackageName() + "|").getBytes(StandardCharsets.UTF_8));
            return digest.digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
