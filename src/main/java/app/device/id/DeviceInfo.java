/*
 * Plain mutable record of a device's phone id, MAC address, serial number and distribution
 * channel, filled by DeviceInfoProvider.
 */
package app.device.id;

public class DeviceInfo {
  public String deviceId;
  public String channel;
  public String macAddress;
  public String serialNumber;
  public String imei;

  /**
   * getImei and setImei both use the deviceId field, while getDeviceId and setDeviceId use imei,
   * so each getter returns what its same-named setter stored.
   */
  public String getImei() {
    return deviceId;
  }

  public String getDeviceId() {
    return imei;
  }

  public String getChannel() {
    return channel;
  }

  public String getMacAddress() {
    return macAddress;
  }

  public String getSerialNumber() {
    return serialNumber;
  }

  public void setImei(String imei) {
    this.deviceId = imei;
  }

  public void setDeviceId(String deviceId) {
    this.imei = deviceId;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setMacAddress(String macAddress) {
    this.macAddress = macAddress;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }
}
