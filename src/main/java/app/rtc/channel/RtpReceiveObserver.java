/*
 * Relays receive-side RTP notifications for one SdpHandler to the call listener of that handler's
 * outer channel, looking the listener up again on each call and doing nothing while it is null.
 */
package app.rtc.channel;

import org.webrtc.Logging;
import org.webrtc.MediaStreamTrack;
import org.webrtc.RtpReceiver;

public class RtpReceiveObserver implements RtpReceiver.Observer {
    public final AudioRtcChannel.SdpHandler session;

    public RtpReceiveObserver(AudioRtcChannel.SdpHandler session) {
        this.session = session;
    }

    // Called when extra information about a received RTP packet is available.
    @Override
    public void OnRtpReceiveExtraInfo(byte[] extraInfo) {
        if (AudioRtcChannel.getCallListener(session.outer) != null) {
            AudioRtcChannel.getCallListener(session.outer).onRawData(extraInfo);
        }
    }

    @Override
    public void onFirstPacketReceived(MediaStreamTrack.MediaType mediaType) {
        // Only the first audio packet is reported: the listener gets onStreamClosed with the
        // startTime of the handler's peer state, and first packets of other media types are
        // ignored.
        if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
            Logging.i("RtcPcChannel", "onFirstPacketReceived");
            if (AudioRtcChannel.getCallListener(session.outer) != null) {
                AudioRtcChannel.getCallListener(session.outer)
                        .onStreamClosed(AudioRtcChannel.SdpHandler.getPeerState(session).startTime);
            }
        }

    }
}
