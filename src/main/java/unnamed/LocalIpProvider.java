package unnamed;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class LocalIpProvider {
    public static String cachedIp = "";
    public static final LocalIpProvider INSTANCE = new LocalIpProvider();

    /**
     * Connecting a UDP socket sends no packet; it only makes the system pick
     * the local interface that would route to the target, whose address is returned.
     * Returns an empty string if the socket cannot be set up.
     */
    @NotNull
    public final String getLocalIp() {
        DatagramSocket datagramSocket;
        try {
            datagramSocket = new DatagramSocket();
            datagramSocket.connect(InetAddress.getByName("114.114.114.114"), 53);
        } catch (IOException unused) {
            return "";
        }
        // Read the address before closing, since a closed socket no longer reports its bound
        // address.
        InetAddress local = datagramSocket.getLocalAddress();
        Intrinsics.checkExpressionValueIsNotNull(local, "socket.localAddress");
        datagramSocket.close();
        String hostAddress = local.getHostAddress();
        Intrinsics.checkExpressionValueIsNotNull(hostAddress, "local.hostAddress");
        return hostAddress;
    }

    /** Returns true if the local IP differs from the cached one, updating the cache. */
    public final synchronized boolean refreshCachedIp() {
        String ip = getLocalIp();
        // Any failure yields an empty string, so a failure replaces a stored address and reports
        // true; before any address is stored it reports false.
        if (Intrinsics.areEqual(ip, cachedIp)) {
            return false;
        }
        cachedIp = ip;
        return true;
    }
}
