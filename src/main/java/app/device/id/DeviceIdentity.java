/*
 * Mutable holder that pairs one MdidInfo with one DeviceInfo, and it serves as the zip combiner in
 * DeviceIdentifier. Either part may be null, which hasMdidInfo and hasDeviceInfo report.
 */
package app.device.id;

public class DeviceIdentity {
  public DeviceInfo deviceInfo;
  public MdidInfo mdidInfo;

  /**
   * The parameter order matches the zip sources: the MDID result first, then the device info.
   */
  public DeviceIdentity(MdidInfo mdidInfo, DeviceInfo deviceInfo) {
    this.mdidInfo = mdidInfo;
    this.deviceInfo = deviceInfo;
  }

  public DeviceInfo getDeviceInfo() {
    return deviceInfo;
  }

  public MdidInfo getMdidInfo() {
    return mdidInfo;
  }

  public boolean hasDeviceInfo() {
    return deviceInfo != null;
  }

  public boolean hasMdidInfo() {
    return mdidInfo != null;
  }

  public void setDeviceInfo(DeviceInfo deviceInfo) {
    this.deviceInfo = deviceInfo;
  }

  public void setMdidInfo(MdidInfo mdidInfo) {
    this.mdidInfo = mdidInfo;
  }
}
