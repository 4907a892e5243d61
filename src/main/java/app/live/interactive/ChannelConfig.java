package app.live.interactive;

import android.content.Context;

/**
 * What the live audio engine knows about the channel being joined: the join arguments, then what
 * the live-info gateway answered (engine type, pull types, stream address, vendor key).
 */
public class ChannelConfig {
    public Context context;
    public String vendorKey;
    public long userId;
    /** 1 communication, 2 live broadcaster, 3 live audience */
    public int liveMode;
    public String roomId;
    public int sdkType;
    public String engineVersion;
    public String cdnFirm;
    public String baseUrl;
    public int volIndicateType;
    public boolean highQuality;
    public boolean syncInfoEnabled;
    public int protocolInterval;
    public int tcpPullInterval;
    public int noPubDataState;
    /** 0 udp, 1 rtmp, 2 http */
    public int[] pullTypes;
    public String pullTypeString;
    public int realPullType;
    public String rtcKey;
    public boolean token;
    public boolean mute;
}
