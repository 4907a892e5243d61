/*
 * Adapter for the asynchronous result of a WebRTC stats request: it passes the reports, with the
 * session and label fixed at construction, on to AudioRtcChannel.dispatchRecvStats.
 */
package app.rtc.channel;

import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

public class ReceiveStatsObserver implements StatsObserver {
    public final PeerSession session;
    public final String label;
    public final AudioRtcChannel channel;

    public ReceiveStatsObserver(AudioRtcChannel channel, PeerSession session, String label) {
        this.channel = channel;
        this.session = session;
        this.label = label;
    }

    @Override
    public void onComplete(StatsReport[] statsReports) {
        AudioRtcChannel.dispatchRecvStats(this.channel, session, statsReports, label);
    }
}
