package org.webrtc;

/* Stand-in for the vendor WebRTC engine (native, not served under org.webrtc): the members the in-house RTC engine calls. */
public class RtcCertificatePem {
    public final PeerConnection.KeyType keyType;
    public final long expires;

    private RtcCertificatePem(PeerConnection.KeyType keyType, long expires) {
        this.keyType = keyType;
        this.expires = expires;
    }

    public static RtcCertificatePem generateCertificate(PeerConnection.KeyType keyType, long expires) {
        return new RtcCertificatePem(keyType, expires);
    }
}
