package app.rtc.sdk.base.util.net;

/**
 * The result of looking up this device's public address.
 */
public interface NetIpChangeListener {
    void onNetIpChange(int resCode, String result, long transactionComplete, String filteredDomain, String ipAddress);

    void onFail(Exception e);
}
