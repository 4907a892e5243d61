package app.rtc.sdk.base.util.model;

/**
 * A public address and the city it is in.
 */
public class IpInfo {
    public String ip;
    public String city;
}
